/*
 * A Runnable that, when run, passes mode and payload to the owner's receiver.dispatch.
 */
package unnamed;

public final class DispatchTask3 implements Runnable {
    public final MessageSource owner;
    public final byte mode;
    public final Object payload;

    public DispatchTask3(MessageSource owner, int mode, Object payload) {
        this.owner = owner;
        // Stored as a byte, so only the low 8 bits survive; for example, 300 becomes 44.
        this.mode = (byte) mode;
        this.payload = payload;
    }

    @Override
    public final void run() {
        this.owner.receiver.dispatch(this.mode, this.payload);
    }
}
