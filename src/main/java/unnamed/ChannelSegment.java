/*
 * SEGMENT_SIZE cells of a BufferedChannel. A cell is empty (null), holds a parked receiver, an
 * element a sender left, or BROKEN when it can no longer deliver.
 */
package unnamed;

public final class ChannelSegment extends Segment {
    public final Object[] cells = new Object[ChannelSymbols.SEGMENT_SIZE];
    public volatile ChannelSegment next;

    public ChannelSegment(long id) {
        super(id);
    }

    /** Marks a used cell as done with; the segment keeps its cells until the channel drops it. */
    public void release() {
    }
}
