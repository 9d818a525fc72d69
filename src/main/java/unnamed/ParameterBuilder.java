/*
 * Builder type handed out for BarcodeScanResult; it passes its starting message to BaseProcessor.
 */
package unnamed;

public final class ParameterBuilder extends BaseProcessor implements MessageLite {
    public ParameterBuilder(AbstractMessage abstractMessage) {
        super(abstractMessage);
    }
}
