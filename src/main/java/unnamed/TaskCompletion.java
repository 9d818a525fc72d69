/*
 * Completes the callback's task with obj when status.R is zero or less. Otherwise it fails the
 * task with ResolutionErrorStatus if status.T is non-null, else with StatusException.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public abstract class TaskCompletion {
    public static void completeTask(Status status, Object obj, ResultCallback2 resultCallback2) {
        if (status.R <= 0) {
            resultCallback2.taskSource.complete(obj);
        } else {
            resultCallback2.onError(status.T != null ? new ResolutionErrorStatus(status) : new ApiStatusException(status));
        }

    }
}
