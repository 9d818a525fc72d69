/*
 * Index mapping of a reversed list view (kotlin reversed views).
 */
package unnamed;

import java.util.List;

public abstract class ReversedViews {
    /** The index in the underlying list of element index of the reversed view. */
    public static int adjustIndex(List list, int index) {
        int last = list.size() - 1;
        if (index < 0 || index > last) {
            throw new IndexOutOfBoundsException("Element index " + index + " must be in range [0.." + last + "].");
        }
        return last - index;
    }

    /** The position in the underlying list of insert position index of the reversed view. */
    public static int adjustIndexForAdd(int index, List list) {
        int size = list.size();
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException("Position index " + index + " must be in range [0.." + size + "].");
        }
        return size - index;
    }
}
