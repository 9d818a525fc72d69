/*
 * Presents an existing array as a fixed-size collection whose size is the array length. Iteration
 * reads the same array through ReadOnlyIterator, while toArray hands out a separate copy.
 * isVarargs is stored but not read by this class.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Iterator;

/** A read-only collection view of an array (Kotlin's ArrayAsCollection); toArray copies it. */
public final class ArrayCollectionView extends AbstractCollection<Object> {
    public final Object[] values;
    public final boolean isVarargs;

    public ArrayCollectionView(Object[] values, boolean isVarargs) {
        this.values = values;
        this.isVarargs = isVarargs;
    }

    @Override
    public int size() {
        return values.length;
    }

    @Override
    public Iterator<Object> iterator() {
        return new ReadOnlyIterator(values);
    }

    @Override
    public Object[] toArray() {
        // Asking for Object[].class makes the copy a true Object[] even when values is, say, a
        // String[]. Storing another type into the result therefore cannot throw
        // ArrayStoreException.
        return Arrays.copyOf(values, values.length, Object[].class);
    }
}
