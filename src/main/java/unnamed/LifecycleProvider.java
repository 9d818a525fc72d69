/*
 * Single accessor returning the androidx.lifecycle.Lifecycle held by the implementer.
 */
package unnamed;

public interface LifecycleProvider {
    androidx.lifecycle.Lifecycle getLifecycle();
}
