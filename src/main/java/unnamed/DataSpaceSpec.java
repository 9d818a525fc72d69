/*
 * An encoder's color data space (lib, CameraX video DataSpace).
 */
package unnamed;

public final class DataSpaceSpec {
    public static final DataSpaceSpec DEFAULT = new DataSpaceSpec(0, 0, 0);
    /** Used instead of DEFAULT on devices with MediaCodecDefaultDataSpaceQuirk: BT.709 limited range. */
    public static final DataSpaceSpec FALLBACK = new DataSpaceSpec(1, 2, 3);

    public final int standard;
    public final int range;
    public final int transfer;

    public DataSpaceSpec(int standard, int range, int transfer) {
        this.standard = standard;
        this.range = range;
        this.transfer = transfer;
    }
}
