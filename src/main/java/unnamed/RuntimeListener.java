/*
 * Marker of a runtime listener (lib).
 */
package unnamed;

public interface RuntimeListener {
}
