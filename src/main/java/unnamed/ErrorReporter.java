/*
 * Raises the app's coded errors: report throws an OfflineException built from a code, a message,
 * optional details and the Kotlin default mask of its constructor; warn only logs.
 */
package unnamed;

import android.util.Log;

public final class ErrorReporter {
    private ErrorReporter() {
    }

    /** Always throws; the return type lets callers write {@code return null} after it. */
    public static Object report(String code, String message, Object details, int mask) {
        throw new OfflineException(code, message, details, mask);
    }

    /** A failed requirement with a plain message. */
    public static Object report(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void warn(String message) {
        Log.w("CameraController", message);
    }
}
