/*
 * Immutable holder for a camera2 device state callback, a capture session listener and a retry
 * timeout, with value-based equals and hashCode. Any field may be null, and hashCode maps a null
 * to 0.
 */
package unnamed;

import android.hardware.camera2.CameraDevice;

public final class CameraInteropConfig {
    public final CameraDevice.StateCallback stateCallback;
    public final CaptureSessionListener captureSessionListener;
    public final TimeSpan openRetryMaxTimeoutNs;

    public CameraInteropConfig(final CameraDevice.StateCallback stateCallback, final CaptureSessionListener captureSessionListener, final TimeSpan openRetryMaxTimeoutNs) {
        this.stateCallback = stateCallback;
        this.captureSessionListener = captureSessionListener;
        this.openRetryMaxTimeoutNs = openRetryMaxTimeoutNs;
    }
    
    @Override
    public final String toString() {
        return "CameraInteropConfig(cameraDeviceStateCallback=" + this.stateCallback + ", cameraCaptureSessionListener=" + this.captureSessionListener + ", cameraOpenRetryMaxTimeoutNs=" + this.openRetryMaxTimeoutNs + ')';
    }
    
    @Override
    public final int hashCode() {
        int n = 0;
        // The fields are folded with multiplier 31. Example: callback hash 1, listener hash 2 and
        // timeout value 5 give (1*31+2)*31+5 = 1028, since Long.hashCode(5) is 5.
        final int n2 = ((this.stateCallback == null) ? 0 : this.stateCallback.hashCode()) * 31 + ((this.captureSessionListener == null) ? 0 : this.captureSessionListener.hashCode());
        if (this.openRetryMaxTimeoutNs != null) {
            n = Long.hashCode(this.openRetryMaxTimeoutNs.value);
        }
        return n2 * 31 + n;
    }
    
    @Override
    public final boolean equals(final Object o) {
        // The same reference skips all field checks and returns true.
        if (this != o) {
            if (!(o instanceof CameraInteropConfig)) {
                return false;
            }
            final CameraInteropConfig cameraInteropConfig = (CameraInteropConfig)o;
            if (!Objects2.areEqual(this.stateCallback, cameraInteropConfig.stateCallback)) {
                return false;
            }
            if (!Objects2.areEqual(this.captureSessionListener, cameraInteropConfig.captureSessionListener)) {
                return false;
            }
            if (!Objects2.areEqual(this.openRetryMaxTimeoutNs, cameraInteropConfig.openRetryMaxTimeoutNs)) {
                return false;
            }
        }
        return true;
    }
}
