/*
 * A segment of a concurrent list, numbered by id.
 */
package unnamed;

public abstract class ListSegment extends LinkedNode {
    public final long id;

    public ListSegment(long id, ListSegment prev) {
        super(prev);
        this.id = id;
    }
}
