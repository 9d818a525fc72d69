/*
 * Holds a fixed option set for the metering repeating use case: default values, its target name
 * and its capture type.
 */
package unnamed;

/**
 * The configuration for metering Repeating.
 *
 */
public final class MeteringRepeatingConfig implements
        ImageCaptureOptions,
        ConfigProvider {

    public final MutableOptions config;

    public MeteringRepeatingConfig() {
        // The options are written once here, and getConfig returns this same builder rather than a
        // copy.
        MutableOptions c = MutableOptions.create();
        c.insertOption(ImageCaptureOptions.OPTION_DEFAULT_CONFIG, DefaultValues.INSTANCE);
        c.insertOption(OptionIds.OPTION_TARGET_NAME, "MeteringRepeating");
        c.insertOption(ImageCaptureOptions.OPTION_CAPTURE_TYPE, CaptureType.METERING_REPEATING);
        this.config = c;
    }

    @Override
    public final CaptureType getCaptureType() {
        // Returns the same constant as the capture-type option stored in the constructor, so the
        // two always agree.
        return CaptureType.METERING_REPEATING;
    }

    @Override
    public final MutableOptions getConfig() {
        return this.config;
    }

    @Override
    public final int getStreamSpecId() {
        return 34;
    }
}
