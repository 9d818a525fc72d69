/*
 * Iterator over map entries that yields each entry's value, while remove is passed on to the
 * wrapped iterator and so removes the current entry.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public final class ValuesIterator implements Iterator {
    public final Iterator entries;

    @Override
    public boolean hasNext() {
        Iterator iterator = this.entries;
        return iterator.hasNext();
    }

    @Override
    public Object next() {
        Object valueWrapper = this.entries.next();
        // Each element must be a Map.Entry, or this cast throws ClassCastException.
        Map.Entry entry = (Map.Entry) valueWrapper;

        Object value = entry.getValue();

        return value;
    }

    @Override
    public void remove() {
        Iterator iterator = this.entries;
        iterator.remove();
    }

    public ValuesIterator(Iterator iterator) {
        super();

        this.entries = iterator;
    }
}
