/*
 * A channel flow that works on one upstream flow (ChannelFlowOperator).
 */
package unnamed;

public abstract class FlowOperator extends ChannelFlowBase {
    public final Flow source;

    public FlowOperator(int capacity, OverflowPolicy onBufferOverflow, ExecutionContext context, Flow source) {
        super(context, capacity, onBufferOverflow);
        this.source = source;
    }

    /** The upstream flow, when the operator adds nothing of its own. */
    public abstract Flow unwrap();
}
