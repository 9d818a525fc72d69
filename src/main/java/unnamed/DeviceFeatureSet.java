/*
 * One stream of a camera surface combination: its format, size class and quality.
 */
package unnamed;

public final class DeviceFeatureSet implements Contributor {
    /** The contribution a default-kind MultiRoleWrapper places in its composite. */
    public static final DeviceFeatureSet INSTANCE = new DeviceFeatureSet(null, null, null);
    /** The session feature sets whose stream chains a StreamGraph puts first, in this order. */
    public static final DeviceFeatureSet PINNED_PRIMARY = new DeviceFeatureSet(null, null, null);
    public static final DeviceFeatureSet PINNED_SECONDARY = new DeviceFeatureSet(null, null, null);

    public final SurfaceFormat format;
    public final ImageSpec spec;
    public final QualityLevel quality;

    public DeviceFeatureSet(SurfaceFormat format, ImageSpec spec, QualityLevel quality) {
        this.format = format;
        this.spec = spec;
        this.quality = quality;
    }

    public static DeviceFeatureSet create(SurfaceFormat format, ImageSpec spec, QualityLevel quality) {
        return new DeviceFeatureSet(format, spec, quality);
    }
}
