/*
 * The one shared instance reads Build fields on every isMiui call and caches nothing.
 */
package unnamed;

import android.os.Build;

import java.util.Locale;

/**
 * Tells from the platform's build information which ROM the device runs.
 */
public class RomDetector {

    public static final RomDetector instance = new RomDetector();

    /**
     * Upper-casing with Locale.ROOT keeps the match the same whatever the device's default
     * language is.
     */
    public boolean isMiui() {
        // Xiaomi's own builds also name MIUI in their display id.
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)
                || Build.DISPLAY.toUpperCase(Locale.ROOT).contains("MIUI");
    }
}
