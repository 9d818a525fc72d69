/*
 * Makes the segment with the given id after prev.
 */
package unnamed;

public interface SegmentCreator {
    Object create(long id, ListSegment prev);
}
