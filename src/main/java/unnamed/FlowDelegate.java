/*
 * Wraps an upstream Flow. Each collect call creates a fresh Holder starting at NULL_TYPE and collects
 * upstream through a DistinctUntilChangedCollector. It returns COROUTINE_SUSPENDED as is and Unit otherwise.
 */
package unnamed;

public final class FlowDelegate implements Flow {
    public final Flow delegate;

    public FlowDelegate(Flow upstream) {
        this.delegate = upstream;
    }

    @Override // unnamed.Flow
    public final Object collect(FlowCollector collector, Continuation continuation) {
        Holder holder = new Holder();
        holder.value = NullTypeConstants.NULL_TYPE;
        Object result = this.delegate.collect(new DistinctUntilChangedCollector(this, holder, collector), continuation);
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
