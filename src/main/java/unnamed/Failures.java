/*
 * Boxes and unboxes failures held as plain values: wrapFailure stores a throwable in a
 * FailureResult, and rethrowFailure throws the stored error for such a box while doing nothing for
 * any other value.
 */
package unnamed;

public abstract class Failures {
    public static final FailureResult wrapFailure(Throwable th) {
        return new FailureResult(th);
    }

    public static final void rethrowFailure(Object obj) {
        try {
            if (obj instanceof FailureResult) {
                throw ((FailureResult) obj).error;
            }
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    // Rethrows the stored throwable as it is, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
