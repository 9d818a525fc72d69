/*
 * One entry of a SourceMap, linked to its neighbours in insertion order.
 */
package unnamed;

import java.util.Map;

/**
 * A read-only map entry that is also a node of a doubly linked list; its key and value are fixed
 * at construction.
 */
public final class SourceEntry implements Map.Entry {
    public final Object key;
    public final Object value;
    /**
     * Null at either end of the list.
     */
    public SourceEntry next;
    public SourceEntry prev;

    public SourceEntry(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final Object getKey() {
        return this.key;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    /**
     * Always throws, so entries cannot be changed through this interface.
     */
    @Override
    public final Object setValue(Object value) {
        throw new UnsupportedOperationException("An entry modification is not supported");
    }

    @Override
    public final String toString() {
        return this.key + "=" + this.value;
    }
}
