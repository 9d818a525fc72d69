/*
 * Marker for a component that SharedComponent extends.
 */
package unnamed;

public interface Component {
}
