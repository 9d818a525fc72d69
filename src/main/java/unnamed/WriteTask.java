/*
 * A call to a play-services API run through its client (TaskApiCall): the write mode, the
 * features it needs, whether missing ones resolve themselves, and how it reports its outcome.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public abstract class WriteTask {
    public final int writeMode;

    public WriteTask(int writeMode) {
        this.writeMode = writeMode;
    }

    public abstract boolean shouldAutoResolve(Scheduler client);

    public abstract ApiFeature[] getFeatures(Scheduler client);

    public abstract void onFailure(Status status);

    public abstract void onException(Exception e);

    public abstract void doExecute(Scheduler client) throws RemoteException;

    public abstract void putResult(ResultHolder result, boolean value);

    /** The status that a failed binder call reports (19, REMOTE_EXCEPTION). */
    public static Status toStatus(RemoteException e) {
        return new Status(19, null);
    }
}
