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
    public final MirrorMode mirrorMode;
    public final DynamicRangeProfile dynamicRangeProfile;
    public final StreamUseCase streamUseCase;
    public final StreamUseHint streamUseHint;
    public final List sensorPixelModes;

    public StreamConfig(Size size, int i, String str, MirrorMode mirrorMode, DynamicRangeProfile rangeProfile, StreamUseCase useCase, StreamUseHint useHint, List list) {
        this.size = size;
        this.format = i;
        this.cameraId = str;
        this.mirrorMode = mirrorMode;
        this.dynamicRangeProfile = rangeProfile;
        this.streamUseCase = useCase;
        this.streamUseHint = useHint;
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
