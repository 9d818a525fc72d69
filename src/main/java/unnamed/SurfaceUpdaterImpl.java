/*
 * The SurfaceUpdater in use (lib, CameraX).
 */
package unnamed;

public class SurfaceUpdaterImpl extends SurfaceUpdater {
}
