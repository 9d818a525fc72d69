/*
 * Callback for streamed parts, each tagged with a request id, and an end signal.
 */
package unnamed;

public interface StreamListener {
    void onItem(final int requestId, final Object part);

    void onEnd();
}
