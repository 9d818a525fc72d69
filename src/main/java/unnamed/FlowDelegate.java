/*
 * Wraps an upstream mv. Each l call creates a fresh Holder starting at NULL_TYPE and collects
 * upstream through a qq. It returns COROUTINE_SUSPENDED as is and Unit otherwise.
 */
package unnamed;

public final class FlowDelegate implements mv {
    public final mv delegate;

    public FlowDelegate(mv upstream) {
        this.delegate = upstream;
    }

    @Override // unnamed.mv
    public final Object l(nv collector, Continuation continuation) {
        Holder holder = new Holder();
        holder.value = NullTypeConstants.NULL_TYPE;
        Object result = this.delegate.l(new qq(this, holder, collector), continuation);
        return result == hn.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
