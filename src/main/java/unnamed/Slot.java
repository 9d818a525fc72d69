/*
 * Marker for a value stored in a GrowableAtomicArray slot.
 */
package unnamed;

public interface Slot {
}
