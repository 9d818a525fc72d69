/*
 * Builds the encoder configuration without an encoder profile (lib, CameraX
 * VideoEncoderConfigDefaultResolver).
 */
package unnamed;

import android.util.Range;
import android.util.Size;

public final class FallbackSource implements SpecSupplier {
    public final String mimeName;
    public final SurfaceSource surface;
    public final EncoderDetails info;
    public final Size size;
    public final Registration registration;
    public final Range range;

    public FallbackSource(String mimeName, SurfaceSource surface, EncoderDetails info, Size size, Registration registration, Range range) {
        this.mimeName = mimeName;
        this.surface = surface;
        this.info = info;
        this.size = size;
        this.registration = registration;
        this.range = range;
    }

    /**
     * Builds the descriptor from the MIME name and the width and height of size; for example, a
     * 1280x720 size gives a width of 1280 and a height of 720.
     */
    @Override
    public Object get() {
        DescriptorBuilder builder = new DescriptorBuilder();
        builder.mimeType = mimeName;
        builder.width = size.getWidth();
        builder.height = size.getHeight();
        // The descriptor comes from the builder as it stands after these three assignments; no
        // other field of this source is copied into it.
        return builder.build();
    }
}
