/*
 * A block launched as a job; the kind picks its role. Kind 10 runs a DebounceTarget's work.
 */
package unnamed;

public final class SuspendTask implements BiCallback {
    public final Object owner;
    public final Object argument;
    public final byte kind;

    public SuspendTask(Object owner, Object argument, byte kind) {
        this.owner = owner;
        this.argument = argument;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object scope, Object job) {
        return ((DebounceTarget) owner).onReady();
    }
}
