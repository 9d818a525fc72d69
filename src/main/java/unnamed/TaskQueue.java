/*
 * A double-ended queue (kotlin.collections.ArrayDeque): addLast, removeFirst and iteration in
 * order; count is the number of elements.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Wraps java.util.ArrayDeque and copies its size into the public count after every change made
 * through these methods, so count and size() agree.
 */
public class TaskQueue extends AbstractCollection<Object> {
    private final ArrayDeque<Object> elements = new ArrayDeque<>();
    public int count;

    public void addLast(Object element) {
        elements.addLast(element);
        count = elements.size();
    }

    /**
     * An empty queue throws rather than returning null; removeFirstOrNull is the form for callers
     * that expect emptiness.
     */
    public Object removeFirst() {
        if (elements.isEmpty()) throw new NoSuchElementException("ArrayDeque is empty.");
        Object first = elements.removeFirst();
        count = elements.size();
        return first;
    }

    /**
     * ArrayDeque rejects null elements, so a null result here can only mean the queue was empty.
     */
    public Object removeFirstOrNull() {
        return elements.isEmpty() ? null : removeFirst();
    }

    @Override
    public boolean add(Object element) {
        addLast(element);
        return true;
    }

    @Override
    public void clear() {
        elements.clear();
        count = 0;
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    public Iterator<Object> iterator() {
        Iterator<Object> iterator = elements.iterator();
        return new Iterator<Object>() {
            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public Object next() {
                return iterator.next();
            }

            // Removing through the iterator also refreshes count, keeping it equal to the elements
            // left.
            @Override
            public void remove() {
                iterator.remove();
                count = elements.size();
            }
        };
    }
}
