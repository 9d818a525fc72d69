/*
 * Hands camera2 capture callbacks to the wrapped callback on another executor (CameraX
 * CameraCaptureSessionCompat executor wrapper); CaptureDispatcher kinds 0 and 1 make the calls.
 */
package unnamed;

import android.hardware.camera2.CameraCaptureSession;

public final class CameraCallbackHolder {
    public final CameraCaptureSession.CaptureCallback callback;

    public CameraCallbackHolder(CameraCaptureSession.CaptureCallback callback) {
        this.callback = callback;
    }
}
