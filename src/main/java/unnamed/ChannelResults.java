/*
 * Checks of what a channel hands out.
 */
package unnamed;

public abstract class ChannelResults {
    /** A closed-channel marker with a cause is a failure: its cause is thrown. */
    public static Object check(Object result) {
        if (result instanceof ChannelClosed && ((ChannelClosed) result).cause != null) {
            throw new IllegalStateException(((ChannelClosed) result).cause);
        }
        return result;
    }
}
