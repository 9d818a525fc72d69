/* Walks the entries of an EnumEntryList in declaration order. */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class EntryIterator implements Iterator<Object> {
    public final EnumEntryList list;
    /**
     * Position of the next entry; it starts at 0 and rises by one on each next.
     */
    public int index;

    public EntryIterator(EnumEntryList list) {
        this.list = list;
    }

    @Override
    public boolean hasNext() {
        // Reads list.size() on every call instead of caching it.
        return index < list.size();
    }

    @Override
    public Object next() {
        if (!hasNext()) throw new NoSuchElementException();
        // Post-increment returns the entry at the old index: for three entries, next yields
        // indices 0, 1 and 2, and then hasNext is false.
        return list.get(index++);
    }
}
