/*
 * Index and range checks of the immutable collections (lib, shaded Guava Preconditions).
 */
package unnamed;

public class IndexChecks {
    /** Checks 0 <= index < size for reading an element. */
    public static int checkElementIndex(int index, int size) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(createErrorMessage(index, "index", size));
        }
        return index;
    }

    /** Checks 0 <= start <= end <= size for a range. */
    public static void checkRange(int start, int end, int size) {
        if (start < 0 || end < start || end > size) {
            throw new IndexOutOfBoundsException("start index (" + start + ") or end index (" + end + ") out of range for size " + size);
        }
    }

    /** The message for a bad position: "index (5) must not be greater than size (3)". */
    public static String createErrorMessage(int index, String desc, int size) {
        if (index < 0) {
            return desc + " (" + index + ") must not be negative";
        }
        return desc + " (" + index + ") must not be greater than size (" + size + ")";
    }
}
