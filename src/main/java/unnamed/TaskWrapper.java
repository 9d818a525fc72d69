/*
 * Exposes an already completed task that holds a fixed result; EMPTY holds null.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class TaskWrapper implements TaskSource2 {
   public static final TaskWrapper EMPTY = new TaskWrapper(null);

   public final CaptureOptions superTask;

   public TaskWrapper(Object result) {
     this.superTask = OutputConfigs.immediateTask(result);
   }

   @Override
   public CaptureOptions getTask() {
     return superTask;
   }

   @Override
   public void addListener(Executor executor, TaskListener taskListener) {
     // Each listener is wrapped and attached to the completed task on the given executor.
     // removeListener keeps no record of listeners, so it does nothing.
     Runnable runnable =
         new DeferredAction(this, taskListener, (byte) 13);
     superTask.addListener(runnable, executor);
   }

   @Override
   public void removeListener(TaskListener taskListener) {
   }
}
