/* Iterable helpers of the Kotlin standard library (joinToString, sorted, contains). */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CollectionOps {
    private CollectionOps() {
    }

    /**
     * Kotlin joinToString; the last argument is its default mask: bit 1 leaves the separator at
     * ", ", bits 2 and 4 leave prefix and postfix empty, bit 32 drops the transform.
     */
    public static String joinToString(Iterable items, CharSequence separator, CharSequence prefix,
            CharSequence postfix, CallbackFunction transform, int mask) {
        if ((mask & 1) != 0) separator = ", ";
        if ((mask & 2) != 0) prefix = "";
        if ((mask & 4) != 0) postfix = "";
        if ((mask & 32) != 0) transform = null;
        StringBuilder builder = new StringBuilder(prefix);
        int count = 0;
        for (Object item : items) {
            if (++count > 1) builder.append(separator);
            Object text = transform != null ? transform.invoke(item) : item;
            builder.append(text instanceof CharSequence ? (CharSequence) text : String.valueOf(text));
        }
        return builder.append(postfix).toString();
    }

    public static List sorted(Iterable items) {
        List list = new ArrayList();
        for (Object item : items) list.add(item);
        Collections.sort(list);
        return list;
    }

    public static boolean contains(Iterable items, Object element) {
        for (Object item : items) {
            if (Objects2.areEqual(item, element)) return true;
        }
        return false;
    }
}
