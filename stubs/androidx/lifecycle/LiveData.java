/*
 * Stand-in for androidx.lifecycle.LiveData, not the real library code: only the members the app
 * calls.
 */
package androidx.lifecycle;

public abstract class LiveData {
    /** The version, raised on each value set (-1 before the first). */
    public int version = -1;

    /** How many observers are active. */
    public int activeCount;

    /** Observes without a lifecycle owner (observeForever). */
    public void observeForever(Object observer) {
    }

    public void removeObserver(Object observer) {
    }
}
