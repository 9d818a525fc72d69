/*
 * Kotlin's Result box: value is either the result itself or a FailureResult holding the error.
 */
package unnamed;

public final class Result {
    public final Object value;

    public Result(Object value) {
        this.value = value;
    }

    /** The error a failed result holds, or null for a success. */
    public static Throwable exceptionOrNull(Object value) {
        return value instanceof FailureResult ? ((FailureResult) value).error : null;
    }
}
