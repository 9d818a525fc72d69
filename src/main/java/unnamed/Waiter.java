/*
 * An observer that waits in a back-event registry.
 */
package unnamed;

public final class Waiter extends ObserverBase {
    @Override
    public void onEnabledChanged(boolean enabled) {
    }
}
