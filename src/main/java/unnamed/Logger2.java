/*
 * Logging helper of the camera library (lib, CameraX Logger).
 */
package unnamed;

import android.util.Log;

/**
 * Each method hands its tag and message straight to android.util.Log; debug and log both write at
 * debug level, so they differ only in name.
 */
public final class Logger2 {
    private Logger2() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * The throwable is passed on as well, so Log appends its stack trace after the message.
     */
    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
