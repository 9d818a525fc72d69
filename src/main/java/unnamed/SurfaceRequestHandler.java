/*
 * Serves a preview surface request (lib, CameraX Preview.SurfaceProvider).
 */
package unnamed;

public interface SurfaceRequestHandler {
    void handle(CameraRequest request);
}
