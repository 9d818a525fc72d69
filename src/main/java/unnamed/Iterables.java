/* Collection helpers of kotlin.collections used by the LAN peer code. */
package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class Iterables {
    private Iterables() {
    }

    public static Object firstOrNull(List<?> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    /** The second element, or null for a shorter list (kotlin getOrNull(1)). */
    public static Object secondOrNull(List<?> list) {
        return list.size() < 2 ? null : list.get(1);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List sortedWith(Iterable<?> items, Comparator comparator) {
        ArrayList list = new ArrayList();
        for (Object item : items) list.add(item);
        list.sort(comparator);
        return list;
    }
}
