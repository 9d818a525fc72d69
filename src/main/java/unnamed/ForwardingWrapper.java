/*
 * Wraps a continuation with its own scope. emit forwards results unchanged to the delegate,
 * getScope reports the stored scope, and asInner exposes the delegate only when it is itself a
 * CallFrame.
 */
package unnamed;

public final class ForwardingWrapper implements Continuation, CallFrame {
    public final Continuation delegate;
    public final ExecutionContext scope;

    public ForwardingWrapper(Continuation continuation, ExecutionContext coroutineContext) {
        this.delegate = continuation;
        this.scope = coroutineContext;
    }

    @Override
    public final CallFrame asInner() {
        Continuation continuation = this.delegate;
        if (continuation instanceof CallFrame) {
            return (CallFrame) continuation;
        }
        return null;
    }

    @Override
    public final ExecutionContext getContext() {
        return this.scope;
    }

    @Override
    public final void resumeWith(Object obj) {
        this.delegate.resumeWith(obj);
    }
}
