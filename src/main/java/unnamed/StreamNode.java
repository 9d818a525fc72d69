/*
 * One config of a stream group as a node of its chain.
 */
package unnamed;

import android.util.Size;

public final class StreamNode {
    public final int id;
    public final int format;
    public final DeviceFeatureSet featureSet;
    public final DynamicRangeProfile dynamicRange;
    public final MirrorMode mirrorMode;
    public final StreamUseCase useCase;
    public final StreamUseHint useHint;
    public final Size size;
    public final String name;
    /**
     * The only mutable field: it is not set by the constructor and stays null until the node is
     * assigned to a chain.
     */
    public StreamChain chain;

    public StreamNode(int id, int format, DeviceFeatureSet featureSet, DynamicRangeProfile dynamicRange, MirrorMode mirrorMode, StreamUseCase useCase, StreamUseHint useHint, Size size, String name) {
        this.id = id;
        this.format = format;
        this.featureSet = featureSet;
        this.dynamicRange = dynamicRange;
        this.mirrorMode = mirrorMode;
        this.useCase = useCase;
        this.useHint = useHint;
        this.size = size;
        this.name = name;
    }

    /**
     * Only the id appears, so node 3 prints as "Stream-Output-3", and nodes sharing an id print
     * alike whatever their format, size or name.
     */
    @Override
    public final String toString() {
        return "Stream-Output-" + this.id;
    }
}
