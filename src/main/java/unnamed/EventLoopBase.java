/*
 * Base of an event loop: it names the thread that runs the loop.
 */
package unnamed;

public abstract class EventLoopBase {
    public abstract Thread getThread();
}
