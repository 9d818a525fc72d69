/*
 * MessageLite implementation that passes its AbstractMessage straight to the BaseProcessor
 * constructor.
 */
package unnamed;

public final class DelegatingTask extends BaseProcessor implements MessageLite {
    public DelegatingTask(AbstractMessage abstractMessage) {
        super(abstractMessage);
    }
}
