/*
 * A link that leads to a job node.
 */
package unnamed;

public interface NodeReference {
    AbstractNode getNode();
}
