/*
 * Supplies the capture options for a camera output of a given size. These come either from an
 * existing Surface with its own format or from a CameraRequest, and provideSurface picks the
 * source by variant.
 */
package unnamed;

import android.util.Size;
import android.view.Surface;

public final class SurfaceOutputConfig extends OutputConfigBase {
    // 0 wraps a ready surface, 1 delegates to the request.
    public final byte variant;
    public final Object source;

    public SurfaceOutputConfig(CameraRequest request, Size size) {
        super(34, size);
        this.variant = 1;
        this.source = request;
    }

    public SurfaceOutputConfig(Surface surface, Size size, int format) {
        super(format, size);
        this.variant = 0;
        this.source = surface;
    }

    @Override
    public final CaptureOptions provideSurface() {
        // Any variant other than 0 takes the request branch; only the constructors set variant.
        switch (variant) {
            case 0:
                return OutputConfigs.immediateTask((Surface) source);
            case 1:
            default:
                return ((CameraRequest) source).completion.first;
        }
    }
}
