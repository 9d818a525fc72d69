/* Collection helpers of kotlin.collections: joinToString (mask = Kotlin default mask) and sorted. */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Joiner {
    private Joiner() {
    }

    public static String join(Iterable<?> items, CharSequence separator, CharSequence prefix, CharSequence postfix,
            CallbackFunction transform, int mask) {
        StringBuilder builder = new StringBuilder(prefix == null ? "" : prefix);
        int count = 0;
        for (Object item : items) {
            if (count++ > 0) builder.append(separator);
            builder.append(transform == null ? String.valueOf(item) : (CharSequence) transform.invoke(item));
        }
        return builder.append(postfix == null ? "" : postfix).toString();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List sorted(Iterable<?> items) {
        ArrayList list = new ArrayList();
        for (Object item : items) list.add(item);
        Collections.sort(list);
        return list;
    }

    /** The items as a HashSet (Kotlin toHashSet). */
    public static java.util.HashSet toHashSet(Iterable<?> items) {
        java.util.HashSet set = new java.util.HashSet();
        for (Object item : items) set.add(item);
        return set;
    }
}
