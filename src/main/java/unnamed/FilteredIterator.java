/*
 * Iterates a FilteredSequence, looking one item ahead.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class FilteredIterator implements Iterator {
    public final FilteredSequence sequence;
    public final Iterator source;
    /** -1 unknown, 0 done, 1 nextItem holds the next item. */
    public int state = -1;
    public Object nextItem;

    public FilteredIterator(FilteredSequence sequence) {
        this.sequence = sequence;
        this.source = sequence.sequence.iterator();
    }

    private void advance() {
        while (source.hasNext()) {
            Object item = source.next();
            // An item is kept when the predicate's answer being true equals sendWhen; with
            // sendWhen false, a null or false answer keeps the item.
            if (Boolean.TRUE.equals(sequence.predicate.invoke(item)) == sequence.sendWhen) {
                nextItem = item;
                state = 1;
                return;
            }
        }
        state = 0;
    }

    @Override
    public boolean hasNext() {
        // Repeated hasNext calls do not advance the source while an item is already held.
        if (state == -1) {
            advance();
        }
        return state == 1;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        Object item = nextItem;
        // Clears the slot so the iterator holds no reference to a returned item.
        nextItem = null;
        state = -1;
        return item;
    }
}
