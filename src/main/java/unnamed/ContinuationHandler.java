/*
 * Cancellation callback for a channel element. When value is a real element rather than NO_VALUE,
 * it hands the value and the sink's current element to the owner's onUndelivered handler; cause
 * and context are ignored.
 */
package unnamed;

public final class ContinuationHandler implements TriFunction {
    public final Object value;
    public final ObjectHolder sink;
    public final BufferedChannel owner;

    public ContinuationHandler(Object value, BufferedChannel owner, ObjectHolder sink) {
        this.value = value;
        this.owner = owner;
        this.sink = sink;
    }

    @Override  // TriFunction
    public final Object invoke(Object cause, Object second, Object context) {
        Throwable throwable = (Throwable)cause;
        ExecutionContext executionContext = (ExecutionContext)context;
        if(this.value != ChannelSymbols.NO_VALUE) {
            UndeliveredCalls.call(this.owner.callback, this.value, this.sink.element);
        }
        return Unit.INSTANCE;
    }
}
