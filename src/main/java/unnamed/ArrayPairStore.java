/*
 * An immutable map kept as one array of alternating keys and values (Guava RegularImmutableMap).
 */
package unnamed;

public final class ArrayPairStore {
    public final Object[] elements;

    public ArrayPairStore(Object[] elements) {
        this.elements = elements;
    }
}
