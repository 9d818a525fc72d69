/*
 * Presents one slot of an ArrayCollection as a Map.Entry; the collection keeps keys and values in
 * parallel arrays at the same index. The map's modCount is recorded at creation and checked on
 * every key, value or set access. Any later change to the map therefore makes this entry throw
 * ConcurrentModificationException.
 */
package unnamed;

import java.util.ConcurrentModificationException;
import java.util.Map;

public final class MapEntryView implements Map.Entry, ListIteratorLike {
    public final ArrayCollection map;
    public final int index;
    public final int expectedModCount;

    public MapEntryView(ArrayCollection map, int index) {
        this.map = map;
        this.index = index;
        expectedModCount = map.modCount;
    }

    public final void checkModCount() {
        if (map.modCount != expectedModCount) {
            throw new ConcurrentModificationException("The backing map has been modified after this entry was obtained.");
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry) o;
            if (Objects2.areEqual(entry.getKey(), getKey()) && Objects2.areEqual(entry.getValue(), getValue())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final Object getKey() {
        checkModCount();
        return map.keys[index];
    }

    @Override
    public final Object getValue() {
        checkModCount();
        Object[] values = map.values;
        // getClass acts as a null check: if the values array was never allocated, reading a value
        // throws NullPointerException.
        values.getClass();
        return values[index];
    }

    @Override
    public final int hashCode() {
        Object key = getKey();
        int i = key != null ? key.hashCode() : 0;
        Object value = getValue();
        // Follows the Map.Entry hash rule with null counting as 0: a key hash of 6 and a value
        // hash of 3 give 5.
        return i ^ (value != null ? value.hashCode() : 0);
    }

    @Override
    public final Object setValue(Object o) {
        checkModCount();
        ArrayCollection collection = map;
        collection.ensureWritable();
        Object[] values = collection.values;
        // The values array is allocated lazily, sized to the keys array, the first time a value is
        // set.
        if (values == null) {
            int length = collection.keys.length;
            if (length < 0) {
                ErrorReporter.report("capacity must be non-negative.");
                return null;
            }
            values = new Object[length];
            collection.values = values;
        }
        int i = index;
        Object old = values[i];
        values[i] = o;
        return old;
    }

    @Override
    public final String toString() {
        return getKey() + "=" + getValue();
    }
}
