/*
 * The TextureView preview implementation (lib, CameraX TextureViewImplementation).
 */
package unnamed;

public class TextureViewHolder {
    /** The TextureView preview role (CameraX TextureViewImplementation). */
    public PreviewSession session;
    public SurfaceListenerRef surfaceListener;
    public SurfaceTextureRef surfaceTexture;
    public CameraRequest request;
    public Object pending;
}
