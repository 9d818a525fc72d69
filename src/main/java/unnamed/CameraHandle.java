/*
 * A bound camera as the preview sees it (CameraX CameraInternal): its lens facing and the
 * observable of its state.
 */
package unnamed;

public interface CameraHandle {
    Info cameraInfo();

    StateObservable stateObservable();

    interface Info {
        int lensFacing();
    }

    interface StateObservable {
        void removeObserver(Object observer);
    }
}
