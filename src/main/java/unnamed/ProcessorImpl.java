/*
 * Adds no behaviour; it forwards its ProcessorSource to the BaseProcessor constructor.
 */
package unnamed;

public final class ProcessorImpl extends BaseProcessor implements Processor {
    public ProcessorImpl(ProcessorSource source) {
        super(source);
    }
}
