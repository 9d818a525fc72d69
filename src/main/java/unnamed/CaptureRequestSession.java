/*
 * Flow operator that keeps one Flow. When asked for a variant with another execution
 * context, capacity or overflow policy, it builds a new session over the same source.
 */
package unnamed;

public final class CaptureRequestSession extends FlowOperator {

    @Override
    public final Flow unwrap() {
        return this.source;
    }

    @Override
    public final ChannelFlowBase create(ExecutionContext server, int count, OverflowPolicy estimate) {
        return new CaptureRequestSession(count, estimate, server, this.source);
    }

    public CaptureRequestSession(int count, OverflowPolicy estimate, ExecutionContext server, Flow jobs) {
        super(count, estimate, server, jobs);
    }
}
