/*
 * Creates a node attached to a job and fixes, at construction only, whether it is terminal. It is
 * terminal exactly when some node reached by following ParentReference links from it already
 * reports isTerminal(). isEligible() always returns true.
 */
package unnamed;

public class TerminalChainNode extends AbstractNode {
    public final boolean terminal;

    public TerminalChainNode(CancellableJob job) {
        super(true);
        attach(job);
        // Walk the parent links; if any linked node is already terminal, so is this one.
        boolean alreadyTerminal = false;
        // The link is read with a volatile read through the field offset. Any link that is not a
        // ParentReference, including null, ends the walk at once.
        LinkNode linkNode = (LinkNode) UnsafeAccess.UNSAFE.getObjectVolatile(this, AbstractNode.LINK_OFFSET);
        NodeReference reference = linkNode instanceof ParentReference ? (ParentReference) linkNode : null;
        while (reference != null) {
            AbstractNode node = reference.getNode();
            if (node.isTerminal()) {
                alreadyTerminal = true;
                break;
            }
            linkNode = (LinkNode) UnsafeAccess.UNSAFE.getObjectVolatile(node, AbstractNode.LINK_OFFSET);
            reference = linkNode instanceof ParentReference ? (ParentReference) linkNode : null;
        }
        terminal = alreadyTerminal;
    }

    @Override
    public final boolean isTerminal() {
        return terminal;
    }

    @Override
    public final boolean isEligible() {
        return true;
    }
}
