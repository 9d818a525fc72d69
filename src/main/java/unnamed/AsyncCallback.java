/*
 * Told how a future ended: its value, or the failure (Guava FutureCallback).
 */
package unnamed;

public abstract class AsyncCallback {
    public abstract void onFailure(Throwable throwable);

    public abstract void onSuccess(ServiceHandle value);
}
