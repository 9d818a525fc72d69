/*
 * List iterator of a reversed view: it walks the underlying list backwards.
 */
package unnamed;

import java.util.ListIterator;

/**
 * A view in reverse order: each forward step here is a backward step of delegate, and the reverse.
 */
public final class ArrayListIterator implements ListIterator {
    public final ArrayListAdapter list;
    public final ListIterator delegate;

    public ArrayListIterator(ArrayListAdapter list, int index) {
        this.list = list;
        // The start index is converted into the underlying list's position, so that the first
        // next() call, which maps to delegate.previous(), returns the intended element.
        this.delegate = list.items.listIterator(ReversedViews.adjustIndexForAdd(index, list));
    }

    @Override
    public boolean hasNext() {
        return delegate.hasPrevious();
    }

    @Override
    public boolean hasPrevious() {
        return delegate.hasNext();
    }

    @Override
    public Object next() {
        return delegate.previous();
    }

    @Override
    public Object previous() {
        return delegate.next();
    }

    @Override
    public int nextIndex() {
        // The reversed position is size minus delegate's next index. With size 5 and delegate
        // positioned at the end (nextIndex 5), this gives 0, and next() returns the last
        // underlying element.
        return list.size() - delegate.nextIndex();
    }

    @Override
    public int previousIndex() {
        return nextIndex() - 1;
    }

    @Override
    public void remove() {
        delegate.remove();
    }

    @Override
    public void set(Object element) {
        delegate.set(element);
    }

    @Override
    public void add(Object element) {
        delegate.add(element);
        // delegate.add leaves the new element just behind its cursor, where the next reversed
        // next() would return it. Stepping back once moves the cursor ahead of it, so in reversed
        // order the element ends up before the cursor, as ListIterator.add requires.
        delegate.previous();
    }
}
