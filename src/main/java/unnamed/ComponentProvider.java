/*
 * Marker of a component provider (lib, Firebase/ML Kit components).
 */
package unnamed;

public interface ComponentProvider {
}
