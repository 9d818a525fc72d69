/*
 * A coroutine started undispatched, which restores the thread context itself while it stays so.
 */
package unnamed;

public interface UndispatchedCheck {
    boolean isUndispatched();
}
