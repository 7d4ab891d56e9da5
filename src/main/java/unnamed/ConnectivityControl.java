/*
 * Read-only view of Wi-Fi, Bluetooth, airplane mode and master sync, which
 * SystemSettingsController implements.
 */
package unnamed;

/**
 * Reads the state of the radios and of sync.
 */
public interface ConnectivityControl {
	int getWifiState();

	int getBluetoothState();

	boolean isAirplaneModeOn();

	boolean isMasterSyncEnabled();
}
