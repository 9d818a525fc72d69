/*
 * Null checks of an immutable collection's elements (lib, shaded Guava ObjectArrays).
 */
package unnamed;

public final class ElementChecks {
    private ElementChecks() {
    }

    public static Object[] checkElementsNotNull(Object[] array, int length) {
        for (int i = 0; i < length; i++) {
            if (array[i] == null) {
                throw new NullPointerException("at index " + i);
            }
        }
        return array;
    }
}
