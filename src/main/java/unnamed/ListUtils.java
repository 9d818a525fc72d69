/*
 * List builders (kotlin.collections listOf).
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class ListUtils {
    public static <T> List<T> listOf(T... items) {
        return items.length > 0 ? Arrays.asList(items) : Collections.emptyList();
    }

    /** A read-only list of one element (kotlin listOf(element)). */
    public static List listOfSingle(Object element) {
        return Collections.singletonList(element);
    }
}
