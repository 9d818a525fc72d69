/*
 * Continuation that stores the resumed value in result and re-enters SuspendBody.invoke with
 * itself.
 */
package unnamed;

// SuspendBodyContinuation
public final class SuspendBodyContinuation extends ResettableHolder {
    public ContextEntry _context;
    public String homeserverError;
    public int label;
    public Object result;
    public final SuspendBody body;

    public SuspendBodyContinuation(SuspendBody suspendBody, ResettableHolder resettableHolder) {
        super(resettableHolder);
        this.body = suspendBody;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit of label is set before body.invoke is called again with null as its first
        // argument.
        this.label |= Integer.MIN_VALUE;
        return this.body.invoke(null, this);
    }
}
