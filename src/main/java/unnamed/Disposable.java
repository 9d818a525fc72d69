/*
 * Marker for a subscriber that can be disposed.
 */
package unnamed;

public interface Disposable {
}
