/*
 * Reads and changes device settings (WiFi, Bluetooth, mobile data, GPS, airplane mode, rotation,
 * screen timeout, brightness, vibration and haptics) through Android system services and the
 * Settings provider. The radio setters first read the current state and return true without acting
 * when the radio is already in, or moving to, the wanted state. Setters catch exceptions and
 * report failure through a false return or not at all. Brightness calls depend on the light-sensor
 * flag set in the constructor. Percent brightness maps to and from the stored 0-255 scale, with -1
 * meaning automatic.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class SystemSettingsController implements ConnectivityControl, LocationSettings {

    /**
     * Used for every system-service lookup and content-resolver access; the WiFi methods go
     * through its application context instead.
     */
    public Context context;
    /**
     * Fixed in the constructor; false makes isAutoBrightnessOn report false and setAutoBrightness
     * write nothing, whatever mode is stored.
     */
    public boolean hasLightSensor = false;

    public SystemSettingsController(Context context) {
        this.context = context;
        SensorManager sensorMgr = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // A null or empty sensor list leaves hasLightSensor false, so the auto-brightness paths
        // stay off for the life of the object.
        List<Sensor> lightSensorList = sensorMgr.getSensorList(Sensor.TYPE_LIGHT);
        if (lightSensorList != null && lightSensorList.size() > 0) {
            hasLightSensor = true;
        }
    }

    @Override
    public int getWifiState() {
        // Falls back to WIFI_STATE_UNKNOWN both when the service is missing and when querying it
        // throws, so callers see one value for either case.
        WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        int state = WifiManager.WIFI_STATE_UNKNOWN;
        if (wifiMgr == null) {
            Logger.debug("ly0", "not support WiFi");
            return WifiManager.WIFI_STATE_UNKNOWN;
        } else {
            try {
                state = wifiMgr.getWifiState();
            } catch (Exception e) {
                Logger.log(Logger.LogLevel.ERROR, "ly0", "getWifiState  wifiMgr.getWifiState() Exception ", e);
                state = WifiManager.WIFI_STATE_UNKNOWN;
            }
        }
        return state;
    }

    public boolean setWifiEnabled(boolean enabled) {
    	
        try {
            WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiMgr == null) {
                // A device without a WiFi service is reported as success, the same as a radio
                // already in the wanted state.
                return true;
            }
            int state = WifiManager.WIFI_STATE_UNKNOWN;
            try {
                // If reading the state throws, state stays WIFI_STATE_UNKNOWN, which matches
                // neither shortcut below, so the toggle is attempted anyway.
                state = wifiMgr.getWifiState();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Transitional states count as done: asking to enable while ENABLING returns true
            // without a second request.
            if (enabled && (WifiManager.WIFI_STATE_ENABLING == state || WifiManager.WIFI_STATE_ENABLED == state)) {
                return true;
            } else if (!enabled
                    && (WifiManager.WIFI_STATE_DISABLING == state || WifiManager.WIFI_STATE_DISABLED == state)) {
                return true;
            } else {
                // Only here is the radio toggled; the result is the platform's answer to the
                // request, not the final state.
                return wifiMgr.setWifiEnabled(enabled);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public int getBluetoothState() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            return mBluetoothAdapter.getState();
        }
        Logger.warn("ly0", " no bluetooth supported ");
        // Integer.MIN_VALUE marks a device with no adapter, so it cannot be mistaken for a
        // BluetoothAdapter state constant.
        return Integer.MIN_VALUE;
    }

    @Override
    public boolean isGpsEnabled() {
        ContentResolver resolver = context.getContentResolver();
        // Reads the GPS provider flag from the secure settings store through the content resolver.
        return Settings.Secure.isLocationProviderEnabled(resolver, LocationManager.GPS_PROVIDER);

    }

    public boolean setMobileDataEnabled(boolean enabled) {
        try {
            // Checks run in order: airplane mode, SIM readiness, then current data state; failing
            // either of the first two returns false before any reflection is tried.
            if (isAirplaneModeOn()) {
                return false;
            } else if (!isSimReady()) {
                return false;
            } else {

                int state = getMobileDataState();
                
                // -1 comes from getMobileDataState when TelephonyManager threw, so the current
                // state is unknown and nothing is changed.
                if (-1 == state)
                {
                    return false;
                } else if (enabled && 1 == state) {
                	Logger.debug("ly0", "Mobile Data is already ON");
                    return true;
                } else if (!enabled && 0 == state) {
                	Logger.debug("ly0", "Mobile Data is already OFF");

                    return true;
                } else {
                    ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    
                    Class<?> conClass = null;
                    Field iConnectivityManagerField = null;
                    Object iConnectivityManagerObject = null;
                    Class<?> iConnectivityManagerClass = null;
                    Method setMobileDataEnabledMethod = null;

                    try {
                        // Reads the private mService field of the runtime ConnectivityManager
                        // instance, then looks up setMobileDataEnabled(boolean) on that object's
                        // own class; getDeclaredMethod searches only that exact class, not its
                        // superclasses.
                        conClass = Class.forName(conMgr.getClass().getName());
                        iConnectivityManagerField = conClass.getDeclaredField("mService");
                        iConnectivityManagerField.setAccessible(true);
                        iConnectivityManagerObject = iConnectivityManagerField.get(conMgr);
                        iConnectivityManagerClass = Class.forName(iConnectivityManagerObject.getClass().getName());
                        setMobileDataEnabledMethod = iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled",
                                Boolean.TYPE);
                        setMobileDataEnabledMethod.setAccessible(true);
                        setMobileDataEnabledMethod.invoke(iConnectivityManagerObject, enabled);
                        // True means the invoke returned without throwing; the new state is not
                        // read back.
                        return true;
                    } catch (ClassNotFoundException e1) {
                        e1.printStackTrace();
                        return false;
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                        return false;
                    } catch (SecurityException e) {
                        e.printStackTrace();
                        return false;
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                        return false;
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        return false;
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        return false;
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                        return false;
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Maps isDataEnabled to 1 or 0, and any exception, including a null telephony service, to -1;
     * these are the three values setMobileDataEnabled branches on.
     */
    public int getMobileDataState() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // 1 means mobile data is on, 0 off.
            return telephonyManager.isDataEnabled() ? 1 : 0;
        } catch (Exception e) {
            Logger.log(Logger.LogLevel.ERROR, "ly0", "getMobileDataState Exception ", e);
            return -1;
        }
    }

    public boolean isSimReady() {
        boolean simReady = false;

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only the five listed states count as not ready; any other value, such as
        // SIM_STATE_READY, falls to default and yields true.
        switch (telephonyManager.getSimState()) {

            case TelephonyManager.SIM_STATE_ABSENT:
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                break;

            case TelephonyManager.SIM_STATE_UNKNOWN:
                break;

            default:
                simReady = true;
                break;
        }

        return simReady;

    }

    @Override
    public boolean isAutoRotation() {
        // A missing setting defaults to 0, which reads as auto rotation off.
        return (Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) != 0);
    }

    @Override
    public boolean isAirplaneModeOn() {
        // Read from Settings.System; a missing value reads as off.
        return (Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0);
    }

    public void setScreenTimeout(int seconds) {
        try {
            // The setting is stored in milliseconds, so 30 seconds is written as 30000; writing
            // needs permission to modify system settings, and a refusal is only printed.
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, seconds * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getScreenTimeout() {
        // Converts stored milliseconds back to whole seconds by integer division, e.g. 30000
        // becomes 30 and 1500 becomes 1.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1) / 1000;
    }

    @Override
    public boolean isMasterSyncEnabled() {
        try {
            // Any exception is reported as sync disabled rather than propagated.
            return ContentResolver.getMasterSyncAutomatically();
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Without a light sensor this returns false even if the stored mode is automatic; a missing
     * mode setting also yields false.
     */
    public final boolean isAutoBrightnessOn() {
        if (!hasLightSensor) {
            return false;
        }
        boolean autoOn = false;

        try {
            autoOn = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            Logger.log(Logger.LogLevel.DEBUG, "ly0", "ignore brightness errs", e);
        }

        return autoOn;
    }

    public final void setAutoBrightness(boolean auto) {
        try {
            if (hasLightSensor) {
                // Writes nothing when there is no light sensor, so on such devices the mode is
                // left unchanged without any error.
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                        auto ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setVibrateMode(int vibrateMode) {
        try {
            // Vibrate when ringing is 0 only for VIBRATE_SETTING_OFF. The same vibrateMode is then
            // applied to both ringer and notification vibration.
            Settings.System.putInt(context.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING,
                    vibrateMode == AudioManager.VIBRATE_SETTING_OFF ? 0 : 1);
            // Ringer and notification vibration both receive the same mode, after
            // VIBRATE_WHEN_RINGING has been written.
            AudioManager audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioMgr.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, vibrateMode);
            audioMgr.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, vibrateMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setHapticFeedback(boolean on) {
        try {
            // Stored as 1 or 0; getHapticFeedback reads the same key back.
            Settings.System.putInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, on ? 1 : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setBrightness(int percent) {
        try {
            // -1 switches to automatic brightness
            if (percent == -1) {
                // The mode is written only when it differs from the request; without a light
                // sensor both calls do nothing, so -1 has no effect there.
                if (!isAutoBrightnessOn()) {
                    setAutoBrightness(true);
                }
            } else {
                // Auto mode is switched off first so that the manual level written below is the
                // one in use.
                if (isAutoBrightnessOn()) {
                    setAutoBrightness(false);
                }

                // Scales percent to 0-255 with integer division, e.g. 50 gives 127 and 100 gives
                // 255; values outside 0-100 are not clamped.
                int brightness = percent * 255 / 100;
                Logger.debug("ly0", "set brightness: " + brightness);
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean setBluetoothEnabled(boolean enabled) {
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                Logger.warn("ly0", " not support bluetooth ");
                // As with WiFi, a missing adapter reports success.
                return true;
            }

            int state = bluetoothAdapter.getState();
            Logger.debug("ly0", String.format("enableBluetooth: %s, bt state=%d", enabled,
                    state));
            // Turning-on and turning-off count as already done, so repeated calls during a
            // transition do not issue a second request.
            if (enabled && (BluetoothAdapter.STATE_ON == state || BluetoothAdapter.STATE_TURNING_ON == state)) {
                return true;
            }

            else if (!enabled && (BluetoothAdapter.STATE_OFF == state || BluetoothAdapter.STATE_TURNING_OFF == state)) {
                return true;
            } else {
                if (enabled) {
                    return bluetoothAdapter.enable();
                } else {
                    return bluetoothAdapter.disable();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception was caught.
        return false;

    }

    @Override
    public boolean isRingerAudible() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Only the ring stream volume is checked; the ringer mode itself is not read.
        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        return streamVolume != 0;
    }

    @Override
    public boolean isVibrateWhenRinging() {
        // Only an exact value of 1 counts as on; a missing key reads as 0.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 0) == 1;
    }

    @Override
    public int getHapticFeedback() {
        try {
            // The getInt overload without a default throws when the key is missing, which is
            // mapped to -1.
            return Settings.System.getInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED);
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public int getBrightnessPercent() {
        // -1 mirrors setBrightness, where -1 selects automatic brightness.
        if (isAutoBrightnessOn()) {
            return -1;
        }
        // Returns 0-255
        int brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
        
        if (RomDetector.instance.isMiui()) {
            // isV12 is a shared Boolean cache: null means the MIUI version has not been probed, so
            // the getprop process runs only while it is null, and later calls reuse the stored
            // result.
            if (MiuiVersionCache.isV12 == null) {
                String miuiUiVersionName = null;
                BufferedReader bufferedReader = null;
            	try {
            		java.lang.Process process = Runtime.getRuntime().exec("getprop ro.miui.ui.version.name");
            		bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            		// Only the first output line is read; an IOException leaves the name null.
            		miuiUiVersionName = bufferedReader.readLine();
            	} catch (IOException e) {
            		// version stays unknown
            	} finally {
            		if (bufferedReader != null) {
            			try {
            				bufferedReader.close();
            			} catch (IOException e) {
            				e.printStackTrace();
            			}
            		}
            	}
                
            	// A null or different name stores false, so a failed probe is cached and not
            	// retried.
            	MiuiVersionCache.isV12 = "V12".equalsIgnoreCase(miuiUiVersionName);
            }
            
            // On MIUI V12 the fixed value 66 is returned instead of the value computed from the
            // setting.
            if (MiuiVersionCache.isV12) {
            	return 66;
            }
        }
        
        // Integer division truncates, so a stored 127 reads back as 49 percent rather than the 50
        // that setBrightness was given.
        return brightness * 100 / 255;
    }
}
