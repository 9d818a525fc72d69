/*
 * The lifecycle camera provider a controller binds its use cases with (CameraX
 * ProcessCameraProvider wrapper). bind picks the camera of a lens selector; unbind releases the
 * given use cases.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

public final class JobResult {
    public final ProviderHandle handle;
    public final Set bound = new HashSet();
    public CameraStore.Camera camera;

    public JobResult(ProviderHandle handle) {
        this.handle = handle;
    }

    public void bind(LensSelector selector, Object... useCases) {
        CameraStore store = (CameraStore) handle.controller.cameraStore;
        camera = (CameraStore.Camera) selector.filter(store.repository.getCameras()).get(0);
        for (Object useCase : useCases) {
            if (useCase != null) {
                bound.add(useCase);
            }
        }
    }

    public void unbind(Object... useCases) {
        for (Object useCase : useCases) {
            bound.remove(useCase);
        }
    }
}
