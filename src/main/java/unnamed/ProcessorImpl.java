/*
 * Adds no behaviour; it forwards its AbstractMessage to the BaseProcessor constructor.
 */
package unnamed;

public final class ProcessorImpl extends BaseProcessor implements MessageLite {
    public ProcessorImpl(AbstractMessage source) {
        super(source);
    }
}
