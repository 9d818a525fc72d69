/*
 * Raises the app's errors, and every form throws: report with a code throws an OfflineException
 * built from a code, a message, optional details and the Kotlin default mask of its constructor;
 * report with a message or none is a failed requirement, failCheck a failed check, and
 * indexOutOfBounds/noSuchElement the collection errors. warn only logs.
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

    /** A failed check (Kotlin check): the work stops and nothing after it runs. */
    public static Object failCheck(String message) {
        throw new IllegalStateException(message);
    }

    /** A failed requirement without a message. */
    public static Object report() {
        throw new IllegalArgumentException("Failed requirement.");
    }

    public static Object indexOutOfBounds(String message) {
        throw new IndexOutOfBoundsException(message);
    }

    /** Iteration past the end. */
    public static Object noSuchElement() {
        throw new java.util.NoSuchElementException();
    }

    public static void warn(String message) {
        Log.w("CameraController", message);
    }
}
