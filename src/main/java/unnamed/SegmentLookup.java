/*
 * A lock-free search through a singly linked list of segments with rising ids, which uses Unsafe
 * volatile reads and compare-and-swap on each node's next pointer. It returns the first live
 * segment whose id is at least the one asked for, growing the list as needed, or CLOSED_MARKER
 * once the list has been closed.
 */
package unnamed;

import android.content.Context;

public abstract class SegmentLookup {
    public static Context appContext;
    public static Boolean cachedBoolean;
    public static final NullTypeTag CLOSED_MARKER = new NullTypeTag("CLOSED", (byte) 19);

    // Walks the segment list from the given segment to the first live one with an id of at least
    // the given id, appending new segments as needed.
    public static final Object findSegment(ListSegment segment, long j, SegmentCreator creator) {
        while (true) {
            // A segment whose id is too small, or one that has been removed, is passed over.
            if (segment.id < j || segment.isRemoved()) {
                Object objectVolatile = UnsafeAccess.UNSAFE.getObjectVolatile(segment, LinkedNode.NEXT_OFFSET);
                NullTypeTag closed = CLOSED_MARKER;
                // A next pointer that holds the closed marker ends the search, and the marker
                // itself is returned.
                if (objectVolatile != closed) {
                    ListSegment next = (ListSegment) ((LinkedNode) objectVolatile);
                    if (next == null) {
                        // The new segment gets the next id and the current segment as its
                        // predecessor. Example: from id 4 with target 6, segments 5 and 6 are
                        // created in turn and 6 is returned.
                        ListSegment created = (ListSegment) creator.create(segment.id + 1, segment);
                        while (true) {
                            // Only one thread can install a successor. A removed segment is
                            // unlinked only once it has a successor, so remove is called after a
                            // successful install.
                            if (UnsafeAccess.UNSAFE.compareAndSwapObject(segment, LinkedNode.NEXT_OFFSET, null, created)) {
                                if (segment.isRemoved()) {
                                    segment.remove();
                                }
                                segment = created;
                                break;
                            } else if (UnsafeAccess.UNSAFE.getObjectVolatile(segment, LinkedNode.NEXT_OFFSET) != null) {
                                break;
                            }
                        }
                    } else {
                        segment = next;
                    }
                } else {
                    return closed;
                }
            } else {
                return segment;
            }
        }
    }
}
