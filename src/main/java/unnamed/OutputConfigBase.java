/*
 * A camera output's configuration (lib, CameraX DeferrableSurface): its format and size, and the
 * future of its surface.
 */
package unnamed;

import android.util.Size;

public abstract class OutputConfigBase {
    public final int format;
    public final Size size;

    protected OutputConfigBase(int format, Size size) {
        this.format = format;
        this.size = size;
    }

    public abstract CaptureOptions provideSurface();
}
