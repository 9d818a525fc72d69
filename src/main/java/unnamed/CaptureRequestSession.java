/*
 * Flow operator that keeps one mv. When asked for a variant with another execution
 * context, capacity or overflow policy, it builds a new session over the same source.
 */
package unnamed;

public final class CaptureRequestSession extends FlowOperator {

    @Override
    public final mv unwrap() {
        return this.source;
    }

    @Override
    public final ChannelFlowBase create(ExecutionContext server, int count, OverflowPolicy estimate) {
        return new CaptureRequestSession(count, estimate, server, this.source);
    }

    public CaptureRequestSession(int count, OverflowPolicy estimate, ExecutionContext server, mv jobs) {
        super(count, estimate, server, jobs);
    }
}
