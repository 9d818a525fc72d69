/*
 * Job helpers (lib, kotlinx.coroutines): cancel a job that may be absent.
 */
package unnamed;

public final class JobUtils {
    private JobUtils() {
    }

    public static void cancel(JobHandle job) {
        if (job != null) {
            job.cancel();
        }
    }
}
