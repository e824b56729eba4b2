// Stand-in for ZBar's Android SDK (net.sourceforge.zbar): the configuration keys passed to
// ImageScanner.setConfig. Values as in zbar's zbar_config_t.
package net.sourceforge.zbar;

public class Config {
    /** Enables (1) or disables (0) a symbology. */
    public static final int ENABLE = 0;
    /** Spacing of the vertical scan lines (every Nth column); 0 turns them off. */
    public static final int X_DENSITY = 0x100;
    /** Spacing of the horizontal scan lines (every Nth row); 0 turns them off. */
    public static final int Y_DENSITY = 0x101;
}
