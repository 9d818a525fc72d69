/*
 * Stores a received JobResult on its owner as its camera provider, then restarts the owner's
 * camera with it, always returning null.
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
        CameraControllerBase jobController = this.owner;
        // The result is stored before the camera restarts with it.
        jobController.provider = jobResult;
        jobController.restart(null);
        return null;
    }
}
