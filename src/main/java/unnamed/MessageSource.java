/*
 * A source of messages and the receiver they are dispatched to.
 */
package unnamed;

public abstract class MessageSource {
    public Receiver receiver;

    /** Takes one message: its mode and payload. */
    public interface Receiver {
        void dispatch(byte mode, Object payload);
    }
}
