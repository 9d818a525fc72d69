/*
 * List helpers (Kotlin's plus, contains, sorted, sortedBy).
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class ListOps {
    public static ArrayList plus(Collection first, Collection second) {
        ArrayList result = new ArrayList(first.size() + second.size());
        result.addAll(first);
        result.addAll(second);
        return result;
    }

    public static boolean contains(List list, Object element) {
        return list.contains(element);
    }

    public static List sorted(List list) {
        ArrayList result = new ArrayList(list);
        Collections.sort(result);
        return result;
    }

    /** Sorted by the Comparable value selector gives each element (a stable sort). */
    public static List sortedWith(List list, CallbackFunction selector) {
        ArrayList result = new ArrayList(list);
        result.sort(Comparator.comparing(element -> (Comparable) selector.invoke(element), Comparator.nullsFirst(Comparator.naturalOrder())));
        return result;
    }

    /** Sorted with the comparator (a stable sort). */
    public static List sortedWith(List list, Comparator comparator) {
        ArrayList result = new ArrayList(list);
        result.sort(comparator);
        return result;
    }
}
