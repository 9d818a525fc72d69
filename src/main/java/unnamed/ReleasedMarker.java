/*
 * Stands in a frame's intercepted slot once the frame has completed; it can be neither read nor
 * resumed (Kotlin's CompletedContinuation).
 */
package unnamed;

public final class ReleasedMarker implements Continuation {
    public static final ReleasedMarker INSTANCE = new ReleasedMarker();

    @Override
    public final ExecutionContext getContext() {
        throw new IllegalStateException("This continuation is already complete");
    }

    @Override
    public final void resumeWith(Object result) {
        throw new IllegalStateException("This continuation is already complete");
    }

    @Override
    public final String toString() {
        return "This continuation is already complete";
    }
}
