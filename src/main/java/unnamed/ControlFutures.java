/*
 * Links control futures.
 */
package unnamed;

public abstract class ControlFutures {
    /** Completes target with the same value or failure as source once source completes. */
    public static void chain(ControlFuture source, ControlFuture target) {
        source.whenComplete((value, failure) -> {
            if (failure != null) {
                target.completeExceptionally(failure);
            } else {
                target.complete(value);
            }
        });
    }
}
