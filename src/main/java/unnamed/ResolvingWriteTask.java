/*
 * A write task that runs a request's WriteAction on the scheduler's data and sends every outcome
 * to a TaskCompletionSource. Failed statuses become exceptions, with a ResolutionErrorStatus when
 * the status has a resolution; runtime errors go to the callback directly; a dead remote object is
 * rethrown unchecked. putResult records the outcome in a shared map and queues a completion
 * runnable on the task source.
 */
package unnamed;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import java.util.Map;

public final class ResolvingWriteTask extends WriteTask {
    public final TaskCompletionSource callback;
    public final WriteRequest request;
    public final DeviceFeatureSet deviceFeatures;

    public ResolvingWriteTask(final int writeMode, final WriteRequest writeRequest, TaskCompletionSource completionSource, final DeviceFeatureSet deviceFeatures) {
        super(writeMode);
        this.callback = completionSource;
        this.request = writeRequest;
        this.deviceFeatures = deviceFeatures;
        // Mode 2 cannot be combined with auto-resolve: the error is reported and construction is
        // aborted, because throwing null raises a NullPointerException.
        if (writeMode == 2 && writeRequest.autoResolve) {
            String errorMsg = "Best-effort write calls cannot pass methods that should auto-resolve missing features.";
            ErrorReporter.report(errorMsg);
            throw null;
        }
    }

    @Override // WriteTask
    public final boolean shouldAutoResolve(Scheduler listener) {
        return this.request.autoResolve;
    }

    @Override // WriteTask
    public final ApiFeature[] getFeatures(Scheduler listener) {
        return this.request.features;
    }

    @Override // WriteTask
    public final void onFailure(Status status) {
        ApiStatusException statusException;

        // Callers can tell failures that carry a resolution apart by the ResolutionErrorStatus
        // subtype.
        if (status.resolution != null) {
            statusException = new ResolutionErrorStatus(status);
        } else {
            ApiStatusException statusException2 = new ApiStatusException(status);
            statusException = statusException2;
        }
        callback.onError((Exception)statusException);
    }

    @Override // WriteTask
    public final void onException(Exception e) {
        callback.onError(e);
    }

    @Override // WriteTask
    public final void doExecute(Scheduler listener) {
        try {
            // The action is two levels down: request.action is itself a WriteRequest whose own
            // action is the WriteAction.
            WriteRequest action = (WriteRequest) (this.request).action;
            ((WriteAction) action.action).accept(listener.data, callback);
        } catch (DeadObjectException deadObjectException) {
            // passed on unchecked to the caller
            throw ResolvingWriteTask.<RuntimeException>sneakyThrow(deadObjectException);
        } catch (RemoteException e) {
            // Reached only for remote errors other than DeadObjectException, which is a subclass
            // and is caught first; the error is turned into a Status and then handled like any
            // reported failure.
            onFailure(toStatus(e));
        } catch (RuntimeException runtimeException) {
            callback.onError((Exception)runtimeException);
        }
    }

    @Override // WriteTask
    public final void putResult(final ResultHolder result, final boolean value) {
        ((Map) result.values).put(callback, value);
        TaskSource task = callback.taskSource;

        ResultHolder result2 = new ResultHolder(result, callback, (byte) 7);
        TaskExecutor mainExecutor = TaskRunners.DEFAULT;
        ResultRunnable resultRunnable = new ResultRunnable(mainExecutor, result2);

        // The runnable is queued before drain is called so that this drain can deliver it.
        task.queue.enqueue(resultRunnable);
        task.drain();
    }

    /**
     * Lets a checked exception leave a method that does not declare it, since the cast to T is
     * erased at runtime.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
