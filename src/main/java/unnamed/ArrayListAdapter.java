/*
 * Adapts a backing ArrayList to the ListBase contract. size and clear go straight to the list,
 * while each positional get, set, add and removeAt first passes the caller's index through a
 * ReversedViews helper, so the position a caller names may differ from the position used in the
 * backing list. Both iterator forms are ArrayListIterator instances over this adapter.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

public final class ArrayListAdapter extends ListBase {
    public final ArrayList items;

    public ArrayListAdapter(ArrayList items) {
        // The list is kept by reference, not copied, so changes made through the adapter and
        // through the caller's list are visible to both.
        super(0);
        this.items = items;
    }

    @Override
    public final void add(int index, Object element) {
        ArrayList target = this.items;
        // Insertion maps its index with adjustIndexForAdd, while get, set and removeAt use
        // adjustIndex.
        int position = ReversedViews.adjustIndexForAdd(index, this);
        target.add(position, element);
    }

    @Override
    public final int size() {
        return this.items.size();
    }

    @Override
    public final Object removeAt(int index) {
        return this.items.remove(ReversedViews.adjustIndex(this, index));
    }

    @Override
    public final void clear() {
        this.items.clear();
    }

    @Override
    public final Object get(int index) {
        return this.items.get(ReversedViews.adjustIndex(this, index));
    }

    @Override
    public final Iterator iterator() {
        return new ArrayListIterator(this, 0);
    }

    @Override
    public final ListIterator listIterator() {
        return new ArrayListIterator(this, 0);
    }

    @Override
    public final Object set(int index, Object element) {
        return this.items.set(ReversedViews.adjustIndex(this, index), element);
    }

    @Override
    public final ListIterator listIterator(int index) {
        return new ArrayListIterator(this, index);
    }
}
