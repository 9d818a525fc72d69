/*
 * A job's link to its parent: the child tells the parent it was cancelled.
 */
package unnamed;

public interface Link {
    boolean childCancelled(Throwable cause);
}
