/*
 * Map entry base (Guava AbstractMapEntry): equality, hash and text follow the Map.Entry contract.
 */
package unnamed;

import java.util.Map;

public abstract class EntryBase implements Map.Entry {
    /**
     * Set once in the constructor; equals, hashCode and toString here never read it, so two
     * entries of different kinds with equal keys and values are equal.
     */
    public final int kind;

    public EntryBase(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean equals(Object other) {
        // Any Map.Entry can match, not only an EntryBase, so an entry from another map with the
        // same key and value compares equal.
        if (!(other instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) other;
        return Objects2.areEqual(getKey(), entry.getKey()) && Objects2.areEqual(getValue(), entry.getValue());
    }

    @Override
    public int hashCode() {
        Object key = getKey();
        Object value = getValue();
        // A null key or value contributes 0; for example, key hash 5 and value hash 3 give 5 ^ 3 =
        // 6.
        return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
    }

    @Override
    public String toString() {
        // String concatenation prints a null side as "null", so a null value gives "key=null".
        return getKey() + "=" + getValue();
    }
}
