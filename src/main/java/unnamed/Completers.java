/*
 * Builds a future completed through a completer (lib, androidx.concurrent CallbackToFutureAdapter).
 */
package unnamed;

public final class Completers {
    private Completers() {
    }

    public static CompleterFuture create(ResultCallback resolver) {
        Listeners completer = new Listeners();
        CompleterFuture future = new CompleterFuture(completer);
        // Both links are set before the resolver runs, so it may complete the future at once.
        completer.future = future;
        completer.cancellationFuture = new SettableResult();
        try {
            completer.tag = resolver.apply(completer);
        } catch (Exception e) {
            // An Exception thrown by the resolver fails the future instead of reaching the caller.
            future.fail(e);
        }
        return future;
    }
}
