/*
 * Collector of a FlowDelegate: passes a value on only when it differs from the previous one,
 * which holder keeps (NULL_TYPE before the first).
 */
package unnamed;

public final class qq implements nv {
    public final FlowDelegate owner;
    public final Holder previous;
    public final nv downstream;

    public qq(FlowDelegate owner, Holder previous, nv downstream) {
        this.owner = owner;
        this.previous = previous;
        this.downstream = downstream;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        Object last = previous.value;
        if (last != NullTypeConstants.NULL_TYPE && Objects2.areEqual(last, value)) {
            return Unit.INSTANCE;
        }
        previous.value = value;
        Object result = downstream.emit(value, continuation);
        return result == hn.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
