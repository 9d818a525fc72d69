/*
 * The default dispatcher of coroutines.
 */
package unnamed;

public class SchedulerDispatcher {
}
