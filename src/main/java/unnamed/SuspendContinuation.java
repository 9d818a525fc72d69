/*
 * Records a resumed result, sets the sign bit of label and calls owner6.a with itself as the
 * continuation, so that method can tell it is resuming and read result.
 */
package unnamed;

public final class SuspendContinuation extends ResettableHolder {
    public Object result;
    public int label;
    public final SuspendFunction owner6;

    public SuspendContinuation(SuspendFunction owner, Continuation completion) {
        super(completion);
        this.owner6 = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= -2147483648;
        return this.owner6.invoke(null, this);
    }
}
