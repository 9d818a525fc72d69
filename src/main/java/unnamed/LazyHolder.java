/*
 * The activity's back dispatcher (OnBackPressedDispatcher): the fallback for unhandled back
 * events and, made on first use, the subscriber that registers back callbacks.
 */
package unnamed;

public final class LazyHolder {
    public final ActivityProvider fallback;
    public final ImageCodec subscriber;

    public LazyHolder(ActivityProvider fallback) {
        this.fallback = fallback;
        this.subscriber = new ImageCodec(() -> new CallbackSubscriber(fallback.activity));
    }
}
