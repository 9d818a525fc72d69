/*
 * Completes one future from a callback (androidx concurrent CallbackToFutureAdapter.Completer):
 * set gives it a value, setException a failure. tag names the future in diagnostics.
 */
package unnamed;

public final class Listeners {
    public Object tag;
    public CompleterFuture future;
    public SettableResult cancellationFuture;

    public boolean set(Object value) {
        CompleterFuture target = future;
        return target != null && target.delegate.set(value);
    }

    public boolean setException(Throwable error) {
        CompleterFuture target = future;
        return target != null && target.delegate.setException(error);
    }

    public boolean setCancelled() {
        CompleterFuture target = future;
        return target != null && target.delegate.cancel(true);
    }
}
