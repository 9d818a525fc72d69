/*
 * Contract for objects that can be attached to a Node and later reset.
 */
package unnamed;

public interface Resettable {
    void attach(Node node);

    void reset();
}
