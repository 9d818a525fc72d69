/*
 * Told which cell of which segment a cancelled waiter was parked in.
 */
package unnamed;

public interface CancellationListener {
    void onCancelled(Segment segment, int index);
}
