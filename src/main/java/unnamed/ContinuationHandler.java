/*
 * Cancellation callback for a channel element. When value is a real element rather than NO_VALUE,
 * it hands the value and the sink's current element to the owner's onUndelivered handler; cause
 * and context are ignored.
 */
package unnamed;

public final class ContinuationHandler implements TriFunction {
    public final Object value;
    public final ObjectHolder sink;
    public final ChannelCore owner;

    public ContinuationHandler(Object value, ChannelCore owner, ObjectHolder sink) {
        this.value = value;
        this.owner = owner;
        this.sink = sink;
    }

    @Override  // TriFunction
    public final Object invoke(Object cause, Object second, Object context) {
        Throwable throwable = (Throwable)cause;
        ExecutionContext executionContext = (ExecutionContext)context;
        if(this.value != ChannelMarkers.NO_VALUE) {
            UndeliveredCalls.call(this.owner.onUndelivered, this.value, this.sink.element);
        }
        return UnitValue.INSTANCE;
    }
}
