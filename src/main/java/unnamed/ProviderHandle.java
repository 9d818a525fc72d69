/*
 * The process camera provider: gives access to the camera runtime.
 */
package unnamed;

public final class ProviderHandle {
    public final CameraRuntime controller;

    public ProviderHandle(CameraRuntime controller) {
        this.controller = controller;
    }
}
