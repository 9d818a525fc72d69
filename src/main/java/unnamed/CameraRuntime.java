/*
 * The initialized camera runtime (the CameraX instance) a camera provider holds: its camera store.
 */
package unnamed;

public final class CameraRuntime {
    public final Object cameraStore;

    public CameraRuntime(CameraStore cameraStore) {
        this.cameraStore = cameraStore;
    }
}
