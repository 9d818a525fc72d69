/*
 * A failed outcome kept as a coroutine's state: its cause, and whether it was handled.
 */
package unnamed;

public final class CancelledFailure {
    public final Throwable cause;
    public volatile boolean handled;

    public CancelledFailure(Throwable cause, boolean handled) {
        this.cause = cause;
        this.handled = handled;
    }

    @Override
    public String toString() {
        return "CompletedExceptionally[" + cause + "]";
    }
}
