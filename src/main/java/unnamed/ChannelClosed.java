/*
 * What a closed channel yields instead of an element; cause is why it closed, if known.
 */
package unnamed;

public final class ChannelClosed {
    public final Throwable cause;

    public ChannelClosed(Throwable cause) {
        this.cause = cause;
    }
}
