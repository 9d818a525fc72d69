/*
 * Makes ArrayCollection builders.
 */
package unnamed;

public final class ArrayCollections {
    /**
     * Each call returns a new, writable map with room for 8 keys before put has to grow it.
     */
    public static ArrayCollection newBuilder() {
        return new ArrayCollection(8);
    }
}
