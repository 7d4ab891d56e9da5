/*
 * Static state shared by every caller in the process, so tests must reset it.
 */
package unnamed;

/**
 * Whether the device runs MIUI V12, probed once per process. null means not yet probed.
 */
public final class MiuiVersionCache {

    public static Boolean isV12 = null;
}
