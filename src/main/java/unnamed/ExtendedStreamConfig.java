/*
 * A stream config that also names the feature set its session needs.
 */
package unnamed;

import android.util.Size;

import java.util.List;

public final class ExtendedStreamConfig extends StreamConfig {
    public final DeviceFeatureSet featureSet;

    public ExtendedStreamConfig(Size size, int format, String cameraId, MirrorMode mirrorMode, DynamicRangeProfile dynamicRange, StreamUseCase useCase, StreamUseHint useHint, List sensorPixelModes, DeviceFeatureSet featureSet) {
        super(size, format, cameraId, mirrorMode, dynamicRange, useCase, useHint, sensorPixelModes);
        this.featureSet = featureSet;
    }
}
