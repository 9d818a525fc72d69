/*
 * A suspend lambda: create makes its first frame for a receiver and a completion.
 */
package unnamed;

public interface SuspendBlock extends BiCallback {
    Continuation create(Object receiver, Continuation completion);
}
