/*
 * The head of a lock-free linked list (kotlinx LockFreeLinkedListHead): empty while next points
 * back at it; a head is never removed.
 */
package unnamed;

public class LinkedNodeHead {
    public volatile Object next = this;

    public boolean isEmpty() {
        return this.next == this;
    }

    public boolean isRemoved() {
        return false;
    }
}
