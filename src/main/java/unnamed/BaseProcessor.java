/*
 * Base of the message builders: it keeps the default instance and a fresh message to fill.
 */
package unnamed;

public class BaseProcessor {
    public final AbstractMessage defaultInstance;
    public AbstractMessage instance;

    public BaseProcessor(AbstractMessage defaultInstance) {
        this.defaultInstance = defaultInstance;
        this.instance = (AbstractMessage) defaultInstance.dispatch(4, null);
    }

    /** The message built so far. */
    public final AbstractMessage buildPartial() {
        return this.instance;
    }
}
