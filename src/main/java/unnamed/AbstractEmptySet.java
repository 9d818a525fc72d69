/*
 * Base of a collection backed by a map of its own (Guava AbstractMapBasedMultimap).
 */
package unnamed;

public abstract class AbstractEmptySet {
    public final int kind;

    public AbstractEmptySet(int kind) {
        this.kind = kind;
    }
}
