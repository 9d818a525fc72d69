/*
 * The event loop of the current thread, made on first use.
 */
package unnamed;

public abstract class EventLoopHolder {
    private static final ThreadLocal<ThreadEventLoop> LOOP = new ThreadLocal<>();

    public static ThreadEventLoop current() {
        ThreadEventLoop loop = LOOP.get();
        if (loop == null) {
            loop = new ThreadEventLoop();
            LOOP.set(loop);
        }
        return loop;
    }
}
