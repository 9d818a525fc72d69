/*
 * The entry at one index of a CompactHashMap-style map; it reads and writes through to the map's
 * arrays (Guava CompactHashMap.MapEntry).
 */
package unnamed;

import java.util.Map;

/**
 * Keeps only the map and the index; key and value are fetched through keyArray() and valueArray()
 * on each call, so index must stay within those arrays or reads throw
 * ArrayIndexOutOfBoundsException.
 */
public final class EntryView implements Map.Entry {
    public final EmptyCheckList map;
    public final int index;

    public EntryView(EmptyCheckList map, int index) {
        this.map = map;
        this.index = index;
    }

    @Override
    public final Object getKey() {
        return this.map.keyArray()[this.index];
    }

    @Override
    public final Object getValue() {
        return this.map.valueArray()[this.index];
    }

    @Override
    public final Object setValue(Object value) {
        // Reads the old value first so it can be returned, then writes the new one into the same
        // slot; the key is left as it is.
        Object old = this.map.valueArray()[this.index];
        this.map.valueArray()[this.index] = value;
        return old;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) obj;
        // Equal to any Map.Entry whose key and value match, as the Map.Entry contract asks, so it
        // can be compared with entries of other maps.
        return Objects2.areEqual(getKey(), entry.getKey()) && Objects2.areEqual(getValue(), entry.getValue());
    }

    @Override
    public final int hashCode() {
        Object key = getKey();
        Object value = getValue();
        // Nulls count as 0 and the two hashes are XORed; for example, key hash 12 and value hash
        // 10 give 6.
        return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
    }

    @Override
    public final String toString() {
        // A null key or value appears as "null", for example "k=null".
        return getKey() + "=" + getValue();
    }
}
