/*
 * A numbered segment of a channel's cell list.
 */
package unnamed;

public abstract class Segment {
    public final long id;

    public Segment(long id) {
        this.id = id;
    }
}
