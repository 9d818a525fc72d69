/*
 * Map entry with a fixed key and value; setValue always throws UnsupportedOperationException, so
 * the pair cannot be changed through the entry.
 */
package unnamed;

import java.io.Serializable;

public final class ImmutableEntry extends EntryBase implements Serializable {
    public final Object key;
    public final Object value;

    public ImmutableEntry(Object key, Object value) {
        super(0);

        this.key = key;
        this.value = value;
    }

    @Override
    public final Object getKey() {
        return this.key;
    }

    @Override
    public final Object getValue() {
        return value;
    }

    @Override
    public final Object setValue(Object value) {
        throw new UnsupportedOperationException();
    }
}
