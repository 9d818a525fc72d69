/*
 * The body of an API call: it runs against the client and completes the callback.
 */
package unnamed;

import android.os.RemoteException;

public interface WriteAction {
    void accept(Object client, TaskCompletionSource callback) throws RemoteException;
}
