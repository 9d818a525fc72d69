/*
 * Marker for iterators and entries that kotlin marks as read-only-mappable (KMappedMarker).
 */
package unnamed;

public interface ListIteratorLike {
}
