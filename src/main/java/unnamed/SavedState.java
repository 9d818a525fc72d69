/*
 * Marker for a value a suspended state machine keeps across a suspension.
 */
package unnamed;

public interface SavedState {
}
