/*
 * Work that starts once every one of its pending gates has fired, unless it was closed first.
 */
package unnamed;

public abstract class DebounceTarget {
    public final Object lock = new Object();
    public int pendingCount;
    public boolean closed;
    public CompletableTask job;
    public LaunchScope scope;

    /** The work, run as a job in scope. */
    public abstract Object onReady();
}
