package unnamed;

public final class StreamingStep implements Transformer, CallbackFunction {
    public final StreamSession session;

    public StreamingStep(StreamSession session) {
        this.session = session;
    }

    @Override
    public CaptureOptions apply(Object input) {
        return this.session.pipeline.start();
    }

    @Override
    public Object invoke(Object input) {
        this.session.setState(StreamState.STREAMING);
        return null;
    }
}
