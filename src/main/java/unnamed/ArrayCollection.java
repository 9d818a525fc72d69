/*
 * A map kept in parallel key and value arrays (Kotlin's MapBuilder): size is the used slot count,
 * removed slots included; presenceArray marks removed slots with -1; modCount counts structural
 * changes. build() makes it read-only, and ensureWritable then refuses changes.
 */
package unnamed;

public final class ArrayCollection {
    public Object[] keys;
    public Object[] values;
    public int[] presenceArray;
    public int size;
    public int modCount;
    public boolean isReadOnly;

    public ArrayCollection(int capacity) {
        this.keys = new Object[capacity];
        this.presenceArray = new int[capacity];
    }

    public final void ensureWritable() {
        if (this.isReadOnly) {
            throw new UnsupportedOperationException();
        }
    }

    /** Adds or replaces the value of key. */
    public final Object put(Object key, Object value) {
        ensureWritable();
        for (int i = 0; i < this.size; i++) {
            if (this.presenceArray[i] >= 0 && Objects2.areEqual(this.keys[i], key)) {
                Object old = this.values[i];
                this.values[i] = value;
                return old;
            }
        }
        if (this.size == this.keys.length) {
            int grown = Math.max(8, this.size * 2);
            this.keys = java.util.Arrays.copyOf(this.keys, grown);
            this.presenceArray = java.util.Arrays.copyOf(this.presenceArray, grown);
            this.values = this.values == null ? null : java.util.Arrays.copyOf(this.values, grown);
        }
        if (this.values == null) {
            this.values = new Object[this.keys.length];
        }
        this.keys[this.size] = key;
        this.values[this.size] = value;
        this.presenceArray[this.size] = this.size;
        this.size++;
        this.modCount++;
        return null;
    }

    public final void removeKeyAt(int index) {
        this.keys[index] = null;
        if (this.values != null) {
            this.values[index] = null;
        }
        this.presenceArray[index] = -1;
        this.modCount++;
    }

    public final ArrayCollection build() {
        ensureWritable();
        this.isReadOnly = true;
        return this;
    }

    public final ValueView values() {
        return new ValueView(this);
    }
}
