/*
 * Links a stream session's steps: apply ignores its input and starts the session pipeline, and
 * invoke marks the session STREAMING.
 */
package unnamed;

public final class StreamingStep implements Transformer, CallbackFunction {
    public final StreamStateObserver session;

    public StreamingStep(StreamStateObserver session) {
        this.session = session;
    }

    @Override
    public CaptureOptions apply(Object input) {
        return this.session.pipeline.start();
    }

    @Override
    public Object invoke(Object input) {
        this.session.updateState(StreamState.STREAMING);
        return null;
    }
}
