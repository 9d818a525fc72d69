/*
 * An action run once a future succeeds (lib, camera).
 */
package unnamed;

public interface PendingAction extends Runnable {
}
