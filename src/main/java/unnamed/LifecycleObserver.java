/*
 * Marker for the observers of a lifecycle.
 */
package unnamed;

public interface LifecycleObserver {
}
