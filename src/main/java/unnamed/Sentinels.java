/*
 * Marker values of the dispatched continuations.
 */
package unnamed;

public final class Sentinels {
    /** A reusable continuation's state while it is being claimed. */
    public static final Object PENDING = new Object();
}
