/*
 * Completion handler that keeps an owner waiting on its children one at a time. When a child
 * finishes, the finishing state passes to the next child, and only when no next child accepts is
 * the owner's state finalized and given to afterCompletion.
 */
package unnamed;

public final class AsyncTaskNode extends Linked {
    public final AbstractNode owner;
    public final FinishingState node;
    public final LinkNode nextNode;
    public final Object value;

    public AsyncTaskNode(AbstractNode owner, FinishingState node, LinkNode nextNode, Object value) {
        super();

        this.owner = owner;
        this.node = node;
        this.nextNode = nextNode;
        this.value = value;
    }

    @Override
    public boolean isCancelling() {
        return false;
    }

    // Waits for the next child; once none is left, the owner's final state is completed.
    @Override
    public void onCompletion(Throwable t) {
        LinkNode child = this.nextNode;
        LinkNode res = AbstractNode.nextChild(child);
        AbstractNode abstractNode = this.owner;

        FinishingState state = this.node;
        Object o = this.value;

        // If a next child exists and accepts the wait, this handler does nothing more, and that
        // child's completion carries the chain on.
        if (res == null || !abstractNode.tryWaitForChild(state, res, o)) {
            state.list.addLast(new SmallIntValue(2), 2);

            // After the entry is appended to the state's list, the next child is looked up again
            // from the same link.
            LinkNode retryChild = AbstractNode.nextChild(child);
            if (retryChild == null || !abstractNode.tryWaitForChild(state, retryChild, o)) {
                abstractNode.afterCompletion(abstractNode.finalizeFinishingState(state, o));
                return;
            }
        }
    }
}
