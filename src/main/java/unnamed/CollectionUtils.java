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
}
