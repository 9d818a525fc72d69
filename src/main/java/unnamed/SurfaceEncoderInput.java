/*
 * An encoder input fed through a surface (CameraX Encoder.SurfaceInput): the surface is made
 * once, under lock.
 */
package unnamed;

import android.view.Surface;

public final class SurfaceEncoderInput implements EncoderInputSource {
    public final Object lock = new Object();
    public Surface surface;
}
