/* Collection helpers of the Kotlin standard library (CollectionsKt) the app calls. */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.NoSuchElementException;
import java.util.Set;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** Adds every element to the destination, which comes first as in Kotlin's addAll. */
    public static boolean addAll(Collection destination, Iterable elements) {
        boolean changed = false;
        for (Object element : elements) {
            changed |= destination.add(element);
        }
        return changed;
    }

    /** Appends elements to destination (note the order: what to add comes first). */
    public static boolean appendAll(Iterable elements, Collection destination) {
        return addAll(destination, elements);
    }

    public static Object first(Iterable iterable) {
        Iterator iterator = iterable.iterator();
        if (!iterator.hasNext()) throw new NoSuchElementException("Collection is empty.");
        return iterator.next();
    }

    public static Object firstOrNull(java.util.List list) {
        return list.isEmpty() ? null : list.get(0);
    }

    public static Object lastOrNull(java.util.List list) {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public static java.util.List toList(Iterable iterable) {
        java.util.List list = new java.util.ArrayList();
        for (Object element : iterable) list.add(element);
        return list;
    }

    public static java.util.List distinct(Iterable iterable) {
        return toList(toSet(iterable));
    }

    public static java.util.List sortedWith(Iterable iterable, java.util.Comparator comparator) {
        java.util.List list = toList(iterable);
        list.sort(comparator);
        return list;
    }

    /** The first count elements (Kotlin take; the count comes first here). */
    public static java.util.List take(int count, Iterable iterable) {
        if (count < 0) throw new IllegalArgumentException("Requested element count " + count + " is less than zero.");
        java.util.List list = new java.util.ArrayList();
        for (Object element : iterable) {
            if (list.size() >= count) break;
            list.add(element);
        }
        return list;
    }

    /** A new list holding the collection's elements. */
    public static java.util.List copyOf(java.util.Collection items) {
        return new java.util.ArrayList(items);
    }

    public static Set toSet(Iterable iterable) {
        Set set = new LinkedHashSet();
        for (Object element : iterable) set.add(element);
        return set;
    }

    /** Removes every element the predicate accepts (returns Boolean true). */
    public static boolean removeMatching(Iterable iterable, CallbackFunction predicate) {
        boolean removed = false;
        for (Iterator iterator = iterable.iterator(); iterator.hasNext(); ) {
            if (Boolean.TRUE.equals(predicate.invoke(iterator.next()))) {
                iterator.remove();
                removed = true;
            }
        }
        return removed;
    }

    /** The second element, or null for a shorter list (kotlin getOrNull(1)). */
    public static Object secondOrNull(java.util.List list) {
        return list.size() < 2 ? null : list.get(1);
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

    public static java.util.List sorted(Iterable items) {
        java.util.List list = toList(items);
        java.util.Collections.sort(list);
        return list;
    }

    public static boolean contains(Iterable items, Object element) {
        for (Object item : items) {
            if (Objects2.areEqual(item, element)) return true;
        }
        return false;
    }

    /** The items as a HashSet (Kotlin toHashSet). */
    public static java.util.HashSet toHashSet(Iterable items) {
        java.util.HashSet set = new java.util.HashSet();
        for (Object item : items) set.add(item);
        return set;
    }

    /** The elements of first followed by those of second (Kotlin plus). */
    public static java.util.ArrayList plus(Collection first, Collection second) {
        java.util.ArrayList result = new java.util.ArrayList(first.size() + second.size());
        result.addAll(first);
        result.addAll(second);
        return result;
    }

    /** Sorted by the Comparable value selector gives each element, nulls first (Kotlin sortedBy; a stable sort). */
    public static java.util.List sortedBy(Iterable iterable, CallbackFunction selector) {
        java.util.List list = toList(iterable);
        list.sort(java.util.Comparator.comparing(element -> (Comparable) selector.invoke(element),
                java.util.Comparator.nullsFirst(java.util.Comparator.naturalOrder())));
        return list;
    }
}
