/*
 * Stand-in for the obfuscated androidx.lifecycle class `b` (LiveData), not the real library code:
 * only the members the app calls. h removes an observer.
 */
package androidx.lifecycle;

public abstract class b {
    /** The version, raised on each value set (-1 before the first). */
    public int g = -1;

    /** How many observers are active. */
    public int activeCount;

    /** Observes without a lifecycle owner (observeForever). */
    public void e(Object observer) {
    }

    public void h(Object observer) {
    }
}
