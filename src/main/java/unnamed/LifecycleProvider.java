/*
 * Single accessor returning the androidx.lifecycle.a held by the implementer.
 */
package unnamed;

public interface LifecycleProvider {
    androidx.lifecycle.a getLifecycle();
}
