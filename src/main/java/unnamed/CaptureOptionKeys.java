/*
 * Camera2 interop option keys read when a capture request is built.
 */
package unnamed;

import android.hardware.camera2.CameraCaptureSession;

public abstract class CaptureOptionKeys {
    public static final ConfigKey TEMPLATE_TYPE = new ConfigKey("camera2.captureRequest.templateType", Integer.TYPE, null);
    public static final ConfigKey CAPTURE_CALLBACK = new ConfigKey("camera2.cameraCaptureSession.captureCallback", CameraCaptureSession.CaptureCallback.class, null);
}
