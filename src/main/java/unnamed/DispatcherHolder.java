/*
 * Holds the default dispatcher.
 */
package unnamed;

public final class DispatcherHolder {
    public static final SchedulerDispatcher defaultDispatcher = new SchedulerDispatcher();
}
