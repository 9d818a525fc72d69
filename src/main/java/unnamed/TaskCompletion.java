/*
 * Completes the callback's task with result when status.statusCode is zero or less. Otherwise it fails the
 * task with ResolutionErrorStatus if status.resolution is non-null, else with StatusException.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public abstract class TaskCompletion {
    public static void completeTask(Status status, Object result, TaskCompletionSource completionSource) {
        if (status.statusCode <= 0) {
            completionSource.taskSource.complete(result);
        } else {
            completionSource.onError(status.resolution != null ? new ResolutionErrorStatus(status) : new ApiStatusException(status));
        }

    }
}
