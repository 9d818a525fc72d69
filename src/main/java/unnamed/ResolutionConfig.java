/*
 * Stream configuration subtype that adds no state or behavior. Its constructor forwards all eight
 * values unchanged to StreamConfig.
 */
package unnamed;

import android.util.Size;

import java.util.List;

public final class ResolutionConfig extends StreamConfig {
    public ResolutionConfig(Size size, int format, String cameraId, MirrorMode mirrorMode, DynamicRangeProfile dynamicRangeProfile, StreamUseCase useCase, StreamUseHint useHint, List sensorPixelModesUsed) {
        super(size, format, cameraId, mirrorMode, dynamicRangeProfile, useCase, useHint, sensorPixelModesUsed);
    }
}
