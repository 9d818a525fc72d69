/*
 * Continuation frame that stores the value it is resumed with and re-enters Suspend.call, passing
 * itself.
 */
package unnamed;

public final class SuspendingCall extends ResettableHolder {
    public Holder owner5;
    public int label;
    public Object result;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label and keeps the lower bits, then re-enters the call.
        this.label |= Integer.MIN_VALUE;
        return Suspend.call(null, null, this);
    }

    public SuspendingCall(Continuation completion) {
        super(completion);
    }
}
