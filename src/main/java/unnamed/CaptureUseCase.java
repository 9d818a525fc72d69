/*
 * The still-capture use case of a camera controller (CameraX ImageCapture): only its flash mode
 * (0 auto, 1 on, 2 off, 3 screen) is used.
 */
package unnamed;

public final class CaptureUseCase {
    public int flashMode = 2;

    public int getFlashMode() {
        return flashMode;
    }
}
