/*
 * Presents an ArrayPairStore's first key and value as a one-element list of immutable map entries.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Objects;

public final class PairEntryList extends AbstractEntryList {
    public final ArrayPairStore source;

    public PairEntryList(ArrayPairStore arrayPairStore) {
        this.source = arrayPairStore;
    }

    @Override
    public final int size() {
        return 1;
    }

    // Keys and values alternate in the backing array.
    @Override
    public final Object get(int i) {
        // Only index 0 passes, reading the key from slot 0 and the value from slot 1; a null in
        // either slot throws NullPointerException.
        IndexChecks.checkElementIndex(i, 1);
        Object[] objArr = (Object[]) this.source.elements;
        int keyIndex = i + i;
        Object key = objArr[keyIndex];
        Objects.requireNonNull(key);
        Object value = objArr[keyIndex + 1];
        Objects.requireNonNull(value);
        return new AbstractMap.SimpleImmutableEntry<>(key, value);
    }
}
