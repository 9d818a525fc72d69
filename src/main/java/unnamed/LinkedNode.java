/*
 * A node of a concurrent linked list of segments (kotlinx ConcurrentLinkedListNode): next is read
 * and set through NEXT_OFFSET (it may also hold the closed marker); remove unlinks a removed node
 * from its live neighbours. The tail is never unlinked.
 */
package unnamed;

public abstract class LinkedNode {
    public static final long NEXT_OFFSET;
    public volatile Object next;
    public volatile LinkedNode prev;

    static {
        try {
            NEXT_OFFSET = UnsafeAccess.UNSAFE.objectFieldOffset(LinkedNode.class.getDeclaredField("next"));
        } catch (NoSuchFieldException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public LinkedNode(LinkedNode prev) {
        this.prev = prev;
    }

    public abstract boolean isRemoved();

    public final void remove() {
        if (!(this.next instanceof LinkedNode)) {
            return;
        }
        LinkedNode left = this.prev;
        while (left != null && left.isRemoved()) {
            left = left.prev;
        }
        LinkedNode right = (LinkedNode) this.next;
        while (right.isRemoved() && right.next instanceof LinkedNode) {
            right = (LinkedNode) right.next;
        }
        right.prev = left;
        if (left != null) {
            left.next = right;
        }
    }
}
