/*
 * Immutable description of one output stream: size, pixel format, camera id, mirror mode, dynamic
 * range profile, stream use case and hint, and sensor pixel modes. toString renders these for
 * display, passing the format through FormatNames and the camera id through CameraIds.
 */
package unnamed;

import android.util.Size;

import java.util.List;

// StreamConfig
public abstract class StreamConfig {
    public final Size size;
    public final int format;
    public final String cameraId;
    public final OutputMirrorMode mirrorMode;
    public final OutputRangeProfile dynamicRangeProfile;
    public final OutputStreamUseCase streamUseCase;
    public final OutputStreamUseHint streamUseHint;
    public final List sensorPixelModes;

    public StreamConfig(Size size, int i, String str, OutputMirrorMode outputMirrorMode, OutputRangeProfile outputRangeProfile, OutputStreamUseCase outputStreamUseCase, OutputStreamUseHint outputStreamUseHint, List list) {
        this.size = size;
        this.format = i;
        this.cameraId = str;
        this.mirrorMode = outputMirrorMode;
        this.dynamicRangeProfile = outputRangeProfile;
        this.streamUseCase = outputStreamUseCase;
        this.streamUseHint = outputStreamUseHint;
        this.sensorPixelModes = list;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder("Config(size=");
        stringBuilder.append(this.size).append(", format=").append((Object) FormatNames.formatName(this.format)).append(", camera=");
        String str = this.cameraId;
        // A null camera id prints as the text null; any other id prints as its display name.
        stringBuilder.append(str == null ? "null" : (Object) CameraIds.displayName(str));
        // timestampBase is always printed as null because no such field is kept.
        stringBuilder.append(", mirrorMode=").append(this.mirrorMode).append(", timestampBase=null, dynamicRangeProfile=").append(this.dynamicRangeProfile).append(", streamUseCase=").append(this.streamUseCase).append(", streamUseHint=").append(this.streamUseHint).append(", sensorPixelModes=").append(this.sensorPixelModes).append(')');
        return stringBuilder.toString();
    }
}
