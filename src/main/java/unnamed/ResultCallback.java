/*
 * Declares a single callback that maps a Listeners value to any result object.
 */
package unnamed;

public interface ResultCallback {
    Object apply(Listeners result);
}
