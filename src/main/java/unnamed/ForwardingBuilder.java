/*
 * Forwards zoom, exposure compensation, flash and torch settings to the wrapped delegate and
 * returns whatever options object the delegate returns; the same delegate is also handed to the
 * superclass constructor.
 */
package unnamed;

public final class ForwardingBuilder extends CaptureSettings {
    /**
     * Kept so each overridden setter can call the delegate directly rather than going through the
     * superclass.
     */
    public final CaptureSettingsDelegate delegate;
    public ForwardingBuilder(CaptureSettingsDelegate settingsDelegate) {
        super(settingsDelegate);
        delegate = settingsDelegate;
    }
    @Override
    public final CaptureOptions setZoomRatio(float ratio) {
        return delegate.setZoomRatio(ratio);
    }
    @Override
    public final CaptureOptions setExposureCompensation(float value) {
        return delegate.setExposureCompensation(value);
    }
    @Override
    public final CaptureOptions setFlashMode(FlashMode mode) {
        return delegate.setFlashMode(mode);
    }
    @Override
    public final CaptureOptions setTorch(boolean enabled) {
        return delegate.setTorch(enabled);
    }
}
