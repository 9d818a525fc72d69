/*
 * Walks a SourceMap from its start entry to its end.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Follows next links from the start entry, returning each SourceEntry itself, until a null link
 * ends the iteration.
 */
public final class SourceIterator implements Iterator {
    public SourceEntry nextEntry;

    public SourceIterator(SourceEntry start) {
        this.nextEntry = start;
    }

    @Override
    public final boolean hasNext() {
        return this.nextEntry != null;
    }

    @Override
    public final Object next() {
        SourceEntry entry = this.nextEntry;
        if (entry == null) {
            throw new NoSuchElementException();
        }
        // Advances before returning, so the cursor already points past the entry handed out.
        this.nextEntry = entry.next;
        return entry;
    }
}
