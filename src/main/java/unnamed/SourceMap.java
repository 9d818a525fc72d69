/*
 * A small map kept as a linked list in insertion order (androidx SafeIterableMap): start and end
 * entries and the size; get walks the list comparing keys.
 */
package unnamed;

import java.util.Iterator;

public final class SourceMap implements Iterable {
    public SourceEntry start;
    public SourceEntry end;
    public int size;

    public final SourceEntry get(Object key) {
        SourceEntry entry = this.start;
        while (entry != null && !entry.key.equals(key)) {
            entry = entry.next;
        }
        return entry;
    }

    /** Unlinks the entry of key and returns its value, or null when there is none. */
    public final Object remove(Object key) {
        SourceEntry entry = get(key);
        if (entry == null) {
            return null;
        }
        this.size--;
        if (entry.prev != null) {
            entry.prev.next = entry.next;
        } else {
            this.start = entry.next;
        }
        if (entry.next != null) {
            entry.next.prev = entry.prev;
        } else {
            this.end = entry.prev;
        }
        entry.next = null;
        entry.prev = null;
        return entry.value;
    }

    @Override
    public final Iterator iterator() {
        return new SourceIterator(this.start);
    }
}
