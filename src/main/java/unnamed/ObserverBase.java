/*
 * An observer registered in an ObserverRegistry; it is told when it is enabled or disabled.
 */
package unnamed;

public abstract class ObserverBase {
    public abstract void onEnabledChanged(boolean enabled);
}
