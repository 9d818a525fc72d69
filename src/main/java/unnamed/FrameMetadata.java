/*
 * Wraps one camera2 capture result together with the id of the camera that produced it, for
 * lookups by key and for a readable log string.
 */
package unnamed;

import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

public final class FrameMetadata implements CaptureMetadata, FrameInfo {
    public final CaptureResult result;
    public final String cameraId;
    public FrameMetadata(final CaptureResult result, final String cameraId) {
        this.result = result;
        this.cameraId = cameraId;
    }
    @Override
    public final java.lang.String toString() {
        return "FrameMetadata(camera: " + CameraIds.displayName(this.cameraId) + ", frameNumber: " + this.result.getFrameNumber() + ")";
    }

    @Override // CaptureMetadata
    public final java.lang.Object getProperty(final MetadataKey2 key) {
        CaptureResult captureResult = result;

        // The plain CaptureResult key matches every result; the TotalCaptureResult key matches
        // only when the runtime object really is that subclass, and any other key gets null.
        if (key.equals(ReflectionHolder.kotlinClassOf(CaptureResult.class))) {
            return (java.lang.Object)captureResult;
        }
        if (key.equals(ReflectionHolder.kotlinClassOf(TotalCaptureResult.class))
                && captureResult instanceof TotalCaptureResult) {
            return (java.lang.Object)captureResult;
        }
        return null;
    }
}
