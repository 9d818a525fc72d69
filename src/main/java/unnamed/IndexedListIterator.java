/*
 * Read-only ListIterator over an AbstractEntryList, starting from a given index. The list size is
 * captured once at construction, so the bounds do not follow later changes to the list. add and
 * set always throw UnsupportedOperationException.
 */
package unnamed;

import java.util.ListIterator;

// IndexedListIterator
public final class IndexedListIterator extends IteratorBase implements ListIterator {
    public final int length;
    public int position;
    public final AbstractEntryList list;

    public IndexedListIterator(AbstractEntryList abstractEntryList, int i) {
        super((byte) 4);
        int size = abstractEntryList.size();
        // The index may range from 0 to size inclusive; size starts the iterator past the last
        // element.
        if (i < 0 || i > size) {
            ErrorReporter.indexOutOfBounds(IndexChecks.createErrorMessage(i, "index", size));
            // throw null raises a NullPointerException, which ends this path even if the report
            // returns.
            throw null;
        }
        this.length = size;
        this.position = i;
        this.list = abstractEntryList;
    }

    @Override
    public final void add(Object obj) {
        throw new UnsupportedOperationException();
    }

    public final Object getElement(int i) {
        return this.list.get(i);
    }

    @Override
    public final boolean hasNext() {
        return this.position < this.length;
    }

    @Override
    public final boolean hasPrevious() {
        return this.position > 0;
    }

    @Override
    public final Object next() {
        if (hasNext()) {
            int i = this.position;
            // next returns the element at the current position and then advances, so nextIndex is
            // position and previousIndex is position - 1.
            this.position = i + 1;
            return getElement(i);
        }
        ErrorReporter.noSuchElement();
        return null;
    }

    @Override
    public final int nextIndex() {
        return this.position;
    }

    @Override
    public final Object previous() {
        if (hasPrevious()) {
            // previous steps back first, so calling next and then previous returns the same
            // element twice.
            this.position--;
            return getElement(this.position);
        }
        ErrorReporter.noSuchElement();
        return null;
    }

    @Override
    public final int previousIndex() {
        return this.position - 1;
    }

    @Override
    public final void set(Object obj) {
        throw new UnsupportedOperationException();
    }
}
