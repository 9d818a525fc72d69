/*
 * Base of the iterators over an ArrayCollection (kotlin MapBuilder.Itr). cursor walks the used
 * slots, refresh skips removed ones, and every step checks that the map was not changed behind
 * the iterator's back.
 */
package unnamed;

import java.util.ConcurrentModificationException;

public abstract class ArrayCollectionBase {
    public Object collection;
    public int cursor;
    public int lastIndex;
    public int expectedModCount;

    public ArrayCollectionBase(int kind) {
    }

    public final void refresh() {
        ArrayCollection map = (ArrayCollection) collection;
        while (cursor < map.size && map.presenceArray[cursor] < 0) {
            cursor++;
        }
    }

    public final void checkModCount() {
        if (((ArrayCollection) collection).modCount != expectedModCount) {
            throw new ConcurrentModificationException();
        }
    }

    public final boolean hasNext() {
        return cursor < ((ArrayCollection) collection).size;
    }

    public final void remove() {
        checkModCount();
        if (lastIndex == -1) {
            throw new IllegalStateException("Call next() before removing element from the iterator.");
        }
        ArrayCollection map = (ArrayCollection) collection;
        map.ensureWritable();
        map.removeKeyAt(lastIndex);
        lastIndex = -1;
        expectedModCount = map.modCount;
    }
}
