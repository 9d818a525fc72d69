/*
 * Camera controls that answer each change with a future of its completion.
 */
package unnamed;

public interface CaptureSettingsDelegate {
    CaptureOptions setZoomRatio(float ratio);

    CaptureOptions setExposureCompensation(float value);

    CaptureOptions setFlashMode(FlashMode mode);

    CaptureOptions setTorch(boolean enabled);
}
