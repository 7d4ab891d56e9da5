/*
 * Each test sets device state through a Robolectric shadow, a system setting or the controller's
 * own setter, then asserts what the controller's getters report. Setters are also checked for when
 * they refuse and for returning true when the device is already in the requested state.
 * MiuiVersionCache is the only static state the controller path touches, so it is cleared after
 * every test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.ILocationManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(RobolectricTestRunner.class)
public class SystemSettingsControllerTest {

    /**
     * The field is never assigned; it exists only to carry the annotation that
     * thresholdIsReadAtRunTime reads by reflection.
     */
    @Threshold(0.75)
    private double level;

    private Context context;
    private SystemSettingsController controller;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // A new controller per test keeps one test's setter results from leaking into the next.
        controller = new SystemSettingsController(context);
    }

    @After
    public void tearDown() {
        // isV12 is static, so a value forced by one test would otherwise change brightness
        // readings in later tests; null restores the unprobed state.
        MiuiVersionCache.isV12 = null;
    }

    /**
     * Writes through the same application context the controller was built on, so its getters see
     * the value.
     */
    private void putSystem(String name, int value) {
        Settings.System.putInt(context.getContentResolver(), name, value);
    }

    @Test
    public void wifiFollowsSetterAndSkipsWhenAlreadyInState() {
        WifiManager wifiManager = context.getSystemService(WifiManager.class);
        // Each setter call returns true, and the state follows at once under Robolectric.
        assertTrue(controller.setWifiEnabled(true));
        assertEquals(WifiManager.WIFI_STATE_ENABLED, controller.getWifiState());
        assertTrue(controller.setWifiEnabled(false));
        assertEquals(WifiManager.WIFI_STATE_DISABLED, controller.getWifiState());

        // A locked WifiManager refuses to enable while still ENABLING, so true here comes from
        // the already-in-that-state path.
        shadowOf(wifiManager).setWifiModifiable(false);
        shadowOf(wifiManager).setWifiState(WifiManager.WIFI_STATE_ENABLING);
        assertTrue(controller.setWifiEnabled(true));
        assertEquals(WifiManager.WIFI_STATE_ENABLING, controller.getWifiState());
    }

    @Test
    public void bluetoothFollowsSetter() {
        assertTrue(controller.setBluetoothEnabled(true));
        assertEquals(BluetoothAdapter.STATE_ON, controller.getBluetoothState());
        assertTrue(controller.setBluetoothEnabled(false));
        assertEquals(BluetoothAdapter.STATE_OFF, controller.getBluetoothState());
    }

    @Test
    public void gpsFollowsLocationService() {
        LocationManager locationManager = context.getSystemService(LocationManager.class);
        // Every method called on this proxy is answered as isProviderEnabled of its first
        // argument, so it gives meaningful results only for calls whose first argument is a
        // provider name.
        ILocationManager service = (ILocationManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { ILocationManager.class },
                (proxy, method, args) -> locationManager.isProviderEnabled((String) args[0]));
        // Registering the proxy as the location binder lets the controller's lookup reach the
        // shadow's provider flags set below.
        ShadowServiceManager.addBinderService(Context.LOCATION_SERVICE, ILocationManager.class, service);

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertTrue(controller.isGpsEnabled());
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertFalse(controller.isGpsEnabled());
    }

    @Test
    public void simReadyOnlyInReadyState() {
        TelephonyManager telephonyManager = context.getSystemService(TelephonyManager.class);
        // PIN_REQUIRED counts as not ready: only SIM_STATE_READY passes.
        shadowOf(telephonyManager).setSimState(TelephonyManager.SIM_STATE_PIN_REQUIRED);
        assertFalse(controller.isSimReady());
        shadowOf(telephonyManager).setSimState(TelephonyManager.SIM_STATE_READY);
        assertTrue(controller.isSimReady());
    }

    @Test
    public void mobileDataStateFollowsPlatform() {
        TelephonyManager telephonyManager = context.getSystemService(TelephonyManager.class);
        shadowOf(telephonyManager).setDataEnabled(true);
        // The state comes back as an int, 1 for enabled and 0 for disabled, not as a boolean.
        assertEquals(1, controller.getMobileDataState());
        shadowOf(telephonyManager).setDataEnabled(false);
        assertEquals(0, controller.getMobileDataState());
    }

    @Test
    public void setMobileDataRefusesWithoutNetworkAndSkipsWhenAlreadyInState() {
        TelephonyManager telephonyManager = context.getSystemService(TelephonyManager.class);
        shadowOf(telephonyManager).setDataEnabled(true);
        shadowOf(telephonyManager).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        // Data is already on, yet the call fails because no SIM is present, so the SIM check comes
        // before the already-in-state shortcut.
        assertFalse(controller.setMobileDataEnabled(true));

        shadowOf(telephonyManager).setSimState(TelephonyManager.SIM_STATE_READY);
        // With the SIM ready and data already on, true comes from the shortcut that skips the
        // change.
        assertTrue(controller.setMobileDataEnabled(true));

        putSystem(Settings.System.AIRPLANE_MODE_ON, 1);
        // Airplane mode also wins over the already-in-state shortcut.
        assertFalse(controller.setMobileDataEnabled(true));
    }

    @Test
    public void airplaneModeFollowsSetting() {
        assertFalse(controller.isAirplaneModeOn());
        putSystem(Settings.System.AIRPLANE_MODE_ON, 1);
        assertTrue(controller.isAirplaneModeOn());
    }

    @Test
    public void autoRotationFollowsSetting() {
        putSystem(Settings.System.ACCELEROMETER_ROTATION, 1);
        assertTrue(controller.isAutoRotation());
        putSystem(Settings.System.ACCELEROMETER_ROTATION, 0);
        assertFalse(controller.isAutoRotation());
    }

    @Test
    public void screenTimeoutIsStoredInMilliseconds() {
        // 30 seconds is stored as 30000 ms in SCREEN_OFF_TIMEOUT and divided back to 30 by the
        // getter.
        controller.setScreenTimeout(30);
        assertEquals(30000, Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
        assertEquals(30, controller.getScreenTimeout());
    }

    @Test
    public void masterSyncFollowsPlatform() {
        // Master sync is process-wide static state on ContentResolver, not tied to this context.
        ContentResolver.setMasterSyncAutomatically(true);
        assertTrue(controller.isMasterSyncEnabled());
        ContentResolver.setMasterSyncAutomatically(false);
        assertFalse(controller.isMasterSyncEnabled());
    }

    @Test
    public void brightnessIsReadBackAsPercent() {
        controller.setBrightness(50);
        // 50% of 255 truncates to 127; 127 of 255 reads back as 49.8, truncated to 49, so a round
        // trip loses a point.
        assertEquals(127, Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        assertEquals(49, controller.getBrightnessPercent());

        // Without a light sensor automatic mode is never switched on.
        controller.setBrightness(-1);
        assertFalse(controller.isAutoBrightnessOn());
        // The stored manual value is left alone when automatic mode is refused, so the reading
        // stays 49.
        assertEquals(49, controller.getBrightnessPercent());
    }

    @Test
    public void automaticBrightnessNeedsLightSensor() {
        SensorManager sensorManager = context.getSystemService(SensorManager.class);
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        // Rebuilt so the controller is created after the light sensor exists; the one from setUp
        // was made without it.
        controller = new SystemSettingsController(context);

        controller.setBrightness(-1);
        assertTrue(controller.isAutoBrightnessOn());
        // While automatic mode is on, the percent getter reports -1 instead of a level.
        assertEquals(-1, controller.getBrightnessPercent());

        // Setting an explicit percent switches automatic mode back off.
        controller.setBrightness(100);
        assertFalse(controller.isAutoBrightnessOn());
        assertEquals(100, controller.getBrightnessPercent());
    }

    @Test
    public void miuiV12ReadsFixedBrightnessOnlyOnMiui() {
        controller.setBrightness(100);
        MiuiVersionCache.isV12 = true;
        // The V12 flag alone changes nothing while the default Robolectric build is not detected
        // as MIUI.
        assertEquals(100, controller.getBrightnessPercent());

        ShadowBuild.setManufacturer("Xiaomi");
        // With both the MIUI check and the V12 flag true, the same stored brightness reads as 66.
        assertEquals(66, controller.getBrightnessPercent());
        MiuiVersionCache.isV12 = false;
        assertEquals(100, controller.getBrightnessPercent());
    }

    @Test
    public void vibrateModeSetsVibrateWhenRinging() {
        controller.setVibrateMode(AudioManager.VIBRATE_SETTING_ON);
        assertTrue(controller.isVibrateWhenRinging());

        controller.setVibrateMode(AudioManager.VIBRATE_SETTING_OFF);
        assertFalse(controller.isVibrateWhenRinging());
    }

    @Test
    public void hapticFeedbackIsReadBackOrMinusOneWhenAbsent() {
        // -1 means no haptic feedback value has been written yet.
        assertEquals(-1, controller.getHapticFeedback());
        controller.setHapticFeedback(true);
        assertEquals(1, controller.getHapticFeedback());
        controller.setHapticFeedback(false);
        assertEquals(0, controller.getHapticFeedback());
    }

    @Test
    public void ringerAudibleFollowsRingVolume() {
        AudioManager audioManager = context.getSystemService(AudioManager.class);
        // A ring volume of 0 is not audible, and any volume above it, here 5, is; flag 0 asks for
        // no volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
        assertFalse(controller.isRingerAudible());
        audioManager.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        assertTrue(controller.isRingerAudible());
    }

    @Test
    public void thresholdIsReadAtRunTime() throws Exception {
        // This only works if Threshold is kept at run time; the value must match the 0.75 on the
        // field.
        Threshold threshold = getClass().getDeclaredField("level").getAnnotation(Threshold.class);
        assertEquals(0.75, threshold.value(), 0.0);
    }
}
