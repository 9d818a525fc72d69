/*
 * A chain id as a sortable key.
 */
package unnamed;

public final class ChainKey implements Comparable<ChainKey> {
    public final int id;

    public ChainKey(int id) {
        this.id = id;
    }

    @Override
    public final int compareTo(ChainKey other) {
        return Integer.compare(this.id, other.id);
    }
}
