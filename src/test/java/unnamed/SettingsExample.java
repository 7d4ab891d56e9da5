/*
 * A controller built on the Robolectric application is driven through its setters and then read
 * back, partly through the two interfaces it implements and partly through a getter that only it
 * has.
 */
package unnamed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Example: changes a few settings on a Robolectric device and prints what the getters read back.
 * Run with mvn -q test -Dtest=SettingsExample; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsExample {

    @Test
    public void run() {
        SystemSettingsController controller = new SystemSettingsController(RuntimeEnvironment.getApplication());
        controller.setWifiEnabled(true);
        controller.setBluetoothEnabled(true);
        // 80 is a percent; the controller stores a 0 to 255 value, so the percent read back can be
        // one lower than this.
        controller.setBrightness(80);
        // Given in seconds; the controller stores milliseconds, and the getter converts back to
        // seconds.
        controller.setScreenTimeout(60);
        controller.setHapticFeedback(true);

        // Assigning to the interface types confirms at compile time that one controller serves
        // both views.
        ConnectivityControl connectivity = controller;
        LocationSettings settings = controller;
        System.out.println("Wi-Fi state:        " + connectivity.getWifiState());
        System.out.println("Bluetooth state:    " + connectivity.getBluetoothState());
        System.out.println("airplane mode:      " + connectivity.isAirplaneModeOn());
        System.out.println("brightness percent: " + settings.getBrightnessPercent());
        System.out.println("screen timeout (s): " + settings.getScreenTimeout());
        System.out.println("haptic feedback:    " + settings.getHapticFeedback());
        System.out.println("GPS enabled:        " + settings.isGpsEnabled());
        // getMobileDataState is on neither interface, so it is called on the controller itself.
        System.out.println("mobile data state:  " + controller.getMobileDataState());
    }
}
