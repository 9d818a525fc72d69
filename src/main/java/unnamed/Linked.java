/*
 * A completion handler node of a job: told when the job completes; isCancelling tells whether it
 * already runs when the job starts cancelling.
 */
package unnamed;

public abstract class Linked extends LinkNode {
    public abstract boolean isCancelling();

    public abstract void onCompletion(Throwable cause);
}
