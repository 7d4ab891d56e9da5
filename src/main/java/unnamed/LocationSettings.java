/*
 * Read-only view of GPS, rotation, timeout, ringer, haptics and brightness, implemented by
 * SystemSettingsController alongside ConnectivityControl.
 */
package unnamed;

/**
 * Reads location and the other device settings: rotation, screen, sound and haptics.
 */
public interface LocationSettings {
	boolean isGpsEnabled();

	boolean isAutoRotation();

	int getScreenTimeout();

	boolean isRingerAudible();

	boolean isVibrateWhenRinging();

	int getHapticFeedback();

	int getBrightnessPercent();
}
