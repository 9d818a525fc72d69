/*
 * Starts a block in a scope (kotlinx launch): the block runs on the scope's executor with the
 * scope as its receiver, and the returned job completes with its result or its failure.
 */
package unnamed;

public final class CoroutineLauncher {
    private CoroutineLauncher() {
    }

    public static CompletableTask launch(LaunchScope scope, Object context, Object block, int mask) {
        CompletableTask job = new CompletableTask();
        scope.executor().execute(() -> {
            try {
                job.complete(((BiCallback) block).invoke(scope, job));
            } catch (Throwable error) {
                job.fail(error);
            }
        });
        return job;
    }
}
