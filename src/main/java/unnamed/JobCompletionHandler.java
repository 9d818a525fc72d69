/*
 * Stores a received JobResult on its owner, then signals completion and finishes the owner with
 * null, always returning null.
 */
package unnamed;

public final class JobCompletionHandler implements JobFunction {
    public final JobOwner owner;

    public JobCompletionHandler(JobOwner jobOwner) {
        this.owner = jobOwner;
    }

    @Override
    public Object apply(Object value) {
        JobResult jobResult = (JobResult) value;
        JobController jobController = this.owner;
        // The result is stored before notifyDone and finishWith run.
        jobController.result = jobResult;
        jobController.notifyDone();
        jobController.finishWith(null);
        return null;
    }
}
