/*
 * One mutable slot for the ComponentCache that HealthMonitor creates lazily under this class's
 * lock.
 */
package unnamed;

public abstract class ResolverHolder {
    public static ComponentCache sharedInstance;
}
