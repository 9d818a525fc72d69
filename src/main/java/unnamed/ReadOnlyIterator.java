/*
 * Iterates read-only over either an object array (kind 1) or an ElementSource (kind 0), with
 * hasNext and next sharing one position counter; remove throws UnsupportedOperationException for
 * both kinds.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ReadOnlyIterator implements Iterator, ListIteratorLike {
    public final byte kind;
    public final Object source;
    public int position;

    public ReadOnlyIterator(final Object[] collection) {
        kind = 1;
        this.source = collection;
    }

    @Override // java.util.Iterator
    public final java.lang.Object next() {
        switch (kind) {
            case 1:
                try {
                    // Indexes first and relies on the bounds exception; position is stepped back
                    // so a failed call leaves it at the array length.
                    return ((java.lang.Object[]) source)[position++];
                } catch (java.lang.ArrayIndexOutOfBoundsException e) {
                    position--;
                    throw new java.util.NoSuchElementException(e.getMessage());
                }
        }
        // The ElementSource path checks the size first and reports exhaustion through
        // ErrorReporter.noSuchElement.
        if (hasNext()) {
            return ((ElementSource) source).get(position++);
        }
        ErrorReporter.noSuchElement();
        return null;
    }

    @Override // java.util.Iterator
    public final void remove() {
        switch (kind) {
            case 1:
                throw new java.lang.UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                throw new java.lang.UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        switch (kind) {
            case 1:
                return position < ((Object[]) source).length;
        }
        // The size is read again on every call, so a source that grows or shrinks moves the point
        // where iteration ends.
        return position < ((ElementSource) source).getSize();
    }

    public ReadOnlyIterator(final ElementSource list) {
        kind = 0;
        this.source = list;
    }
}
