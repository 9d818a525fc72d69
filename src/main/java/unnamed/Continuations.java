/*
 * Makes a cancellable continuation around an intercepted one.
 */
package unnamed;

public abstract class Continuations {
    public static CancellableContinuation cancellable(Continuation continuation) {
        return new CancellableContinuation(continuation);
    }
}
