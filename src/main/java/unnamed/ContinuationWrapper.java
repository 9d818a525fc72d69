/*
 * Re-enters its owner's suspending state machine: invokeSuspend stores the incoming result, sets
 * the top bit of label, and returns whatever owner.invokeContinuation returns for null and itself.
 */
package unnamed;

public final class ContinuationWrapper extends ResettableHolder {
    public String savedText;
    public SavedState savedValue;
    public Object result;
    public int label;
    public final ContinuationOwner owner;

    public ContinuationWrapper(ContinuationOwner owner, ResettableHolder completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Flags the resumption for the owner's state machine
        this.label |= 0x80000000;
        return owner.invokeContinuation(null, this);
    }
}
