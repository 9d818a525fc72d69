/*
 * Insertion-ordered map kept in two parallel arrays (Guava CompactHashMap). A removal moves the
 * last entry into the freed slot, and every structural change raises modCount by 32, which
 * MapIterator relies on.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

public class EmptyCheckList extends AbstractMap {
    /**
     * keys[i] and values[i] form one entry, only slots below size are in use, and capacity starts
     * at four.
     */
    public Object[] keys = new Object[4];
    public Object[] values = new Object[4];
    public int size;
    public int modCount;

    public final Object[] keyArray() {
        return keys;
    }

    public final Object[] valueArray() {
        return values;
    }

    /**
     * A linear scan with null-aware equality, so a null key can be stored and found; its cost
     * grows with size.
     */
    public final int indexOf(Object key) {
        for (int i = 0; i < size; i++) {
            if (Objects2.areEqual(keys[i], key)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public boolean containsKey(Object key) {
        return indexOf(key) >= 0;
    }

    @Override
    public Object get(Object key) {
        int i = indexOf(key);
        return i < 0 ? null : values[i];
    }

    @Override
    public Object put(Object key, Object value) {
        int i = indexOf(key);
        // Replacing the value of an existing key is not structural and leaves modCount unchanged.
        if (i >= 0) {
            Object old = values[i];
            values[i] = value;
            return old;
        }
        // When full, both arrays double together, e.g. from 4 to 8 on the fifth new key.
        if (size == keys.length) {
            keys = Arrays.copyOf(keys, size * 2);
            values = Arrays.copyOf(values, size * 2);
        }
        keys[size] = key;
        values[size] = value;
        size++;
        modCount += 32;
        return null;
    }

    @Override
    public Object remove(Object key) {
        int i = indexOf(key);
        if (i < 0) {
            return null;
        }
        Object old = values[i];
        // The last entry fills the freed slot, e.g. removing a from [a, b, c] leaves [c, b].
        int last = size - 1;
        keys[i] = keys[last];
        values[i] = values[last];
        // Clearing the old last slot drops its references.
        keys[last] = null;
        values[last] = null;
        size = last;
        modCount += 32;
        return old;
    }

    @Override
    public void clear() {
        // Only the used slots are cleared; the arrays keep their grown capacity.
        Arrays.fill(keys, 0, size, null);
        Arrays.fill(values, 0, size, null);
        size = 0;
        modCount += 32;
    }

    @Override
    public Set entrySet() {
        return new AbstractSet() {
            @Override
            public Iterator iterator() {
                // Entries are read through a kind-1 MapIterator over this map, and the set's size
                // follows the live size field.
                return new MapIterator(EmptyCheckList.this, (byte) 1);
            }

            @Override
            public int size() {
                return size;
            }
        };
    }
}
