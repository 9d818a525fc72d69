/*
 * The SurfaceView-based preview implementation (CameraX SurfaceViewImplementation).
 */
package unnamed;

public final class SurfaceImplementation extends PreviewImplementation {
}
