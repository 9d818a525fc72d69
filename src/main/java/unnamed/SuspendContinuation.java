/*
 * Records a resumed result, sets the sign bit of label and calls owner.invoke with itself as the
 * continuation, so that method can tell it is resuming and read result.
 */
package unnamed;

public final class SuspendContinuation extends ResettableHolder {
    public Object result;
    public int label;
    public final SuspendFunction owner;

    public SuspendContinuation(SuspendFunction owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.invoke(null, this);
    }
}
