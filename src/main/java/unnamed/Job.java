/*
 * Marker for a running job; CancellableJob adds its operations.
 */
package unnamed;

public interface Job {
}
