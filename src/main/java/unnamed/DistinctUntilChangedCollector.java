/*
 * Collector of a FlowDelegate: passes a value on only when it differs from the previous one,
 * which holder keeps (NULL_TYPE before the first).
 */
package unnamed;

public final class DistinctUntilChangedCollector implements FlowCollector {
    public final FlowDelegate owner;
    public final Holder previous;
    public final FlowCollector downstream;

    public DistinctUntilChangedCollector(FlowDelegate owner, Holder previous, FlowCollector downstream) {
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
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
