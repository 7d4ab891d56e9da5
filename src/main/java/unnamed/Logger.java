/*
 * Static helpers forward a tag and message straight to android.util.Log, with no filtering or
 * formatting of their own.
 */
package unnamed;

import android.util.Log;

/**
 * Writes to Android's log at the given level.
 */
public final class Logger {

    public enum LogLevel {
        DEBUG, ERROR
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    /**
     * Only ERROR goes to Log.e; any other level is logged at debug, with the throwable included.
     */
    public static void log(LogLevel level, String tag, String msg, Throwable throwable) {
        if (level == LogLevel.ERROR) {
            Log.e(tag, msg, throwable);
        } else {
            Log.d(tag, msg, throwable);
        }
    }
}
