/*
 * The SurfaceTexture a TextureView preview draws into.
 */
package unnamed;

import android.graphics.SurfaceTexture;

public final class SurfaceTextureRef {
    public final SurfaceTexture texture;

    public SurfaceTextureRef(SurfaceTexture texture) {
        this.texture = texture;
    }
}
