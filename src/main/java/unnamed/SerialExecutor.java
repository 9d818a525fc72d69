/*
 * Executor whose tasks run with a thread-local "in task" mark (lib): inTask is set while a task of
 * it runs on the current thread.
 */
package unnamed;

public class SerialExecutor {
    public final ThreadLocal inTask = new ThreadLocal();
}
