/*
 * Read-only random-access list (Guava ImmutableList). Subclasses supply get and size, and may
 * expose a backing array range for toArray; sub-lists are windows that share the elements.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

/**
 * Every mutator below is final and throws UnsupportedOperationException, so a subclass supplies
 * only get and size. The query, equality and hash methods reach elements only through get(i), and
 * iteration goes through IndexedListIterator over this list.
 */
public abstract class AbstractEntryList extends ImmutableCollectionBase implements List, RandomAccess {
    public AbstractEntryList() {
        super((byte) 1);
    }

    public AbstractEntryList(byte kind) {
        super(kind);
    }

    @Override
    public int copyInto(Object[] target) {
        return copyIntoAlt(target);
    }

    @Override
    public int copyIntoAlt(Object[] target) {
        // Writes elements 0 to size-1 into the start of target and returns the count, so target
        // must have at least size() slots or an ArrayIndexOutOfBoundsException ends the copy part
        // way. copyInto above routes here, so both give the same result.
        int size = size();
        for (int i = 0; i < size; i++) {
            target[i] = get(i);
        }
        return size;
    }

    @Override
    public AbstractEntryList subList(int fromIndex, int toIndex) {
        IndexChecks.checkRange(fromIndex, toIndex, size());
        // A window as long as the whole list, such as subList(0, size()), returns this list
        // itself. Any other range becomes an ImmutableSubList with a start offset and a length,
        // for example subList(2, 5) giving offset 2 and length 3.
        int length = toIndex - fromIndex;
        return length == size() ? this : new ImmutableSubList(this, fromIndex, length);
    }

    @Override
    public boolean contains(Object obj) {
        return indexOf(obj) >= 0;
    }

    @Override
    public int indexOf(Object obj) {
        // A null argument is never found because the scan runs only for non-null obj. Matching
        // uses obj.equals(element), so it is the argument's equals that decides.
        if (obj != null) {
            for (int i = 0, size = size(); i < size; i++) {
                if (obj.equals(get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int lastIndexOf(Object obj) {
        if (obj != null) {
            // Scans from the end, so with duplicates the highest matching index wins.
            for (int i = size() - 1; i >= 0; i--) {
                if (obj.equals(get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public Iterator iterator() {
        return listIterator(0);
    }

    @Override
    public ListIterator listIterator() {
        return listIterator(0);
    }

    @Override
    public ListIterator listIterator(int index) {
        return new IndexedListIterator(this, index);
    }

    @Override
    public final void add(int index, Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(int index, Collection elements) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object remove(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object set(int index, Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof List)) {
            return false;
        }
        List list = (List) other;
        int size = size();
        // Sizes are compared first, so lists of different lengths are rejected without reading any
        // element. The other list is then walked by its own iterator in step with get(i), which
        // lets any List implementation compare equal to this one.
        if (size != list.size()) {
            return false;
        }
        Iterator it = list.iterator();
        for (int i = 0; i < size; i++) {
            if (!Objects2.areEqual(get(i), it.next())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and folds each element in as 31 * hash + element.hashCode(). For hashes a
        // and b, [a, b] gives 31 * (31 + a) + b. The element's hashCode is called directly, so
        // elements are expected to be non-null.
        int hash = 1;
        for (int i = 0, size = size(); i < size; i++) {
            hash = 31 * hash + get(i).hashCode();
        }
        return hash;
    }
}
