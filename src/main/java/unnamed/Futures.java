/*
 * Builds futures (CallbackToFutureAdapter.getFuture).
 */
package unnamed;

public abstract class Futures {
    /** A future the resolver completes through the completer it is given. */
    public static CaptureOptions create(CompleterResolver resolver) {
        Listeners completer = new Listeners();
        CompleterFuture future = new CompleterFuture(completer);
        completer.future = future;
        completer.tag = resolver.getClass();
        try {
            Object tag = resolver.attachCompleter(completer);
            if (tag != null) {
                completer.tag = tag;
            }
        } catch (Exception e) {
            future.fail(e);
        }
        return future;
    }
}
