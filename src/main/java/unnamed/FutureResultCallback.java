/*
 * Callback of a future's outcome (lib, Guava/CameraX FutureCallback).
 */
package unnamed;

public interface FutureResultCallback {
    void onSuccess(Object result);

    void onFailure(Throwable error);
}
