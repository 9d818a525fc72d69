/*
 * A node that a Resettable is attached to.
 */
package unnamed;

public interface Node {
}
