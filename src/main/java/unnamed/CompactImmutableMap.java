/*
 * Read-only map kept as alternating keys and values (Guava RegularImmutableMap).
 */
package unnamed;

public final class CompactImmutableMap {
    /**
     * Key i sits at index 2i and its value at 2i+1; only the first entryCount pairs are read.
     */
    public final transient Object[] alternatingKeysAndValues;
    public final transient int entryCount;

    public CompactImmutableMap(Object[] alternatingKeysAndValues, int entryCount) {
        this.alternatingKeysAndValues = alternatingKeysAndValues;
        this.entryCount = entryCount;
    }

    public Object get(Object key) {
        // A linear scan where the first matching key wins; a null or absent key gives null.
        if (key != null) {
            for (int i = 0; i < entryCount; i++) {
                if (key.equals(alternatingKeysAndValues[2 * i])) {
                    return alternatingKeysAndValues[2 * i + 1];
                }
            }
        }
        return null;
    }
}
