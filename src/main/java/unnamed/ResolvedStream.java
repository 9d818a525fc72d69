/*
 * One distinct stream config of a StreamGraph with its id, and the chains that use it.
 */
package unnamed;

import android.util.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one stream config resolved for a camera graph: its id, size, image format, name and
 * optional conflict id, plus the feature set, mirror mode, dynamic range, use case, hint and
 * sensor pixel modes. All of these are fixed by the constructor. Only chains can change after
 * construction, so several chains can share one stream.
 */
public final class ResolvedStream {
    public final int id;
    public final Size size;
    public final int format;
    public final String name;
    public final Integer conflictId;
    public final DeviceFeatureSet featureSet;
    public final MirrorMode mirrorMode;
    public final DynamicRangeProfile dynamicRange;
    public final StreamUseCase useCase;
    public final StreamUseHint useHint;
    public final List sensorPixelModes;
    /**
     * Starts empty and is filled after construction; the list itself is never replaced.
     */
    public final ArrayList chains = new ArrayList();

    public ResolvedStream(int id, Size size, int format, String name, Integer conflictId, DeviceFeatureSet featureSet, MirrorMode mirrorMode, DynamicRangeProfile dynamicRange, StreamUseCase useCase, StreamUseHint useHint, List sensorPixelModes) {
        this.id = id;
        this.size = size;
        this.format = format;
        this.name = name;
        this.conflictId = conflictId;
        this.featureSet = featureSet;
        this.mirrorMode = mirrorMode;
        this.dynamicRange = dynamicRange;
        this.useCase = useCase;
        this.useHint = useHint;
        this.sensorPixelModes = sensorPixelModes;
    }

    @Override
    public final String toString() {
        // Only the id decides the text, so streams that differ in everything else but share an id
        // print the same.
        return StreamId.streamName(this.id);
    }
}
