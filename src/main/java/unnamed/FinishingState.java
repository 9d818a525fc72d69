/*
 * A job on its way to completion: its handler list and, once known, the cause it fails with.
 */
package unnamed;

public final class FinishingState {
    public final NodeList list;
    public volatile Throwable rootCause;

    public FinishingState(NodeList list, Throwable rootCause) {
        this.list = list;
        this.rootCause = rootCause;
    }

    /** A job's list of handler nodes; closing it for a kind of node keeps such nodes out. */
    public static final class NodeList {
        public final LinkNode head = new SmallIntValue(0);
        public int closedFor;

        public synchronized boolean addLast(LinkNode node, int permissions) {
            if ((closedFor & permissions) != 0 && !(node instanceof SmallIntValue)) {
                return false;
            }
            if (node instanceof SmallIntValue) {
                closedFor |= ((SmallIntValue) node).forbiddenElementsBitmask;
            }
            LinkNode last = head;
            while (last.next != null) {
                last = last.next;
            }
            last.next = node;
            return true;
        }

        public synchronized void remove(LinkNode node) {
            for (LinkNode previous = head; previous.next != null; previous = previous.next) {
                if (previous.next == node) {
                    previous.next = node.next;
                    return;
                }
            }
        }
    }
}
