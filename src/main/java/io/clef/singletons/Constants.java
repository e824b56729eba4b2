package io.clef.singletons;

import android.os.Build;

/**
 * Settings read once, when this class loads. The account server and the time server are Java
 * system properties, so the app can be pointed at a server on this machine.
 */
public class Constants {
    /** Base URL of the account server; endpoints are appended to it, so it ends with '/'. */
    public static final String API_BASE_URL = System.getProperty("clef.api.base", "http://localhost:8080/");

    /** SNTP server the clock offset is measured against. */
    public static final String NTP_HOST = System.getProperty("clef.ntp.host", "ntp.ubuntu.com");
    public static final int NTP_PORT = Integer.getInteger("clef.ntp.port", 123);

    public static final String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";

    /** Debug builds show the login-state debug button ("clef.debug"). */
    public static final boolean DEBUG = Boolean.getBoolean("clef.debug");

    /** Emulators scan with the simulator scanner and load no native iconv ("clef.emulator" forces it). */
    public static final boolean IS_EMULATOR = Boolean.getBoolean("clef.emulator") || isEmulatorBuild();

    private static boolean isEmulatorBuild() {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String product = String.valueOf(Build.PRODUCT);
        return fingerprint.startsWith("generic")
                || fingerprint.startsWith("unknown")
                || model.contains("google_sdk")
                || model.contains("Emulator")
                || model.contains("Android SDK built for")
                || product.contains("sdk");
    }
}
