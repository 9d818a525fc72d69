/*
 * A flow run through a channel (ChannelFlow): the context it runs in, the channel capacity and
 * the overflow policy; create gives the same flow with other settings.
 */
package unnamed;

public abstract class ChannelFlowBase {
    public final ExecutionContext context;
    public final int capacity;
    public final OverflowPolicy onBufferOverflow;

    public ChannelFlowBase(ExecutionContext context, int capacity, OverflowPolicy onBufferOverflow) {
        this.context = context;
        this.capacity = capacity;
        this.onBufferOverflow = onBufferOverflow;
    }

    public abstract ChannelFlowBase create(ExecutionContext context, int capacity, OverflowPolicy onBufferOverflow);
}
