/*
 * Builds the encoder configuration from a resolved encoder profile (lib, CameraX
 * VideoEncoderConfigVideoProfileResolver).
 */
package unnamed;

import android.util.Range;
import android.util.Size;

public final class EncoderSourceImpl implements SpecSupplier {
    public String mimeName;
    public SurfaceSource surface;
    public EncoderDetails info;
    public Size size;
    public ProfileInfo profile;
    public Registration registration;
    public Range range;

    @Override
    public Object get() {
        // Each call makes a new DescriptorBuilder, so two calls never share a builder; only
        // mimeName, size and profile are read here.
        DescriptorBuilder builder = new DescriptorBuilder();
        builder.mimeType = mimeName;
        // Width and height come from size, and bitrate and frame rate come from profile; if either
        // one is null when get runs, get throws a NullPointerException before build.
        builder.width = size.getWidth();
        builder.height = size.getHeight();
        builder.bitrate = profile.bitrate;
        builder.frameRate = profile.frameRate;
        return builder.build();
    }
}
