/*
 * The list of the values of one key of a list multimap (Guava WrappedList): it reads and writes
 * through to delegate; ancestor is the list it was taken from, if any.
 */
package unnamed;

import java.util.AbstractList;
import java.util.List;

public class AbstractSubList extends AbstractList {
    public final EmptyCollection owner;
    public final Object key;
    public final List delegate;
    public final AbstractSubList ancestor;

    public AbstractSubList(EmptyCollection owner, Object key, List delegate, AbstractSubList ancestor) {
        this.owner = owner;
        this.key = key;
        this.delegate = delegate;
        this.ancestor = ancestor;
    }

    @Override
    public Object get(int index) {
        return this.delegate.get(index);
    }

    @Override
    public int size() {
        return this.delegate.size();
    }

    @Override
    public Object set(int index, Object element) {
        return this.delegate.set(index, element);
    }

    @Override
    public void add(int index, Object element) {
        this.delegate.add(index, element);
    }

    @Override
    public Object remove(int index) {
        return this.delegate.remove(index);
    }
}
