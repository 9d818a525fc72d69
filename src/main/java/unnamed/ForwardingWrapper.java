/*
 * Wraps a continuation with its own scope. emit forwards results unchanged to the delegate,
 * getScope reports the stored scope, and asInner exposes the delegate only when it is itself a
 * CallFrame.
 */
package unnamed;

public final class ForwardingWrapper implements om, CallFrame {
    public final om delegate;
    public final ym scope;

    public ForwardingWrapper(om continuation, ym coroutineContext) {
        this.delegate = continuation;
        this.scope = coroutineContext;
    }

    @Override
    public final CallFrame asInner() {
        om continuation = this.delegate;
        if (continuation instanceof CallFrame) {
            return (CallFrame) continuation;
        }
        return null;
    }

    @Override
    public final ym getScope() {
        return this.scope;
    }

    @Override
    public final void emit(Object obj) {
        this.delegate.emit(obj);
    }
}
