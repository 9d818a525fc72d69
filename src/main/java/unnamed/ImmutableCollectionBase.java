/*
 * A read-only collection base. Every mutator throws UnsupportedOperationException, and toArray
 * fills arrays through hooks that subclasses supply. The kind byte chooses the hook set: kind 0
 * uses copyInto, backingArrayAlt and toIndex, while any other kind uses copyIntoAlt, backingArray
 * and toIndexAlt. Array-backed subclasses can return their array and its bounds so that toArray
 * copies a range directly; the others return null and write their elements through the copy hook.
 */
package unnamed;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Spliterator;
import java.util.Spliterators;

public abstract class ImmutableCollectionBase extends AbstractCollection implements Serializable {
    /**
     * Zero-length seeds for toArray(), one per kind; an empty collection returns the seed itself,
     * and a larger one makes toArray allocate an Object array of exactly size() elements.
     */
    public static final Object[] EMPTY_ARRAY = new Object[0];
    public static final Object[] EMPTY_ARRAY_ALT = new Object[0];
    public final byte kind;

    public ImmutableCollectionBase(byte b) {
        this.kind = b;
    }

    /**
     * Must write all size() elements into the array starting at index 0; toArray ignores the
     * returned int.
     */
    public abstract int copyInto(Object[] objArr);

    public abstract int copyIntoAlt(Object[] objArr);

    @Override
    public final boolean add(Object obj) {
        switch (this.kind) {
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public final boolean addAll(Collection collection) {
        switch (this.kind) {
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * A subclass that returns a non-null backing array must override this bound and fromIndex, or
     * toArray throws here.
     */
    public int toIndex() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void clear() {
        switch (this.kind) {
            default:
                throw new UnsupportedOperationException();
        }
    }

    public Object[] backingArray() {
        return null;
    }

    public int fromIndex() {
        switch (this.kind) {
            default:
                throw new UnsupportedOperationException();
        }
    }

    public int toIndexAlt() {
        throw new UnsupportedOperationException();
    }

    public Object[] backingArrayAlt() {
        return null;
    }

    @Override
    public final boolean remove(Object obj) {
        switch (this.kind) {
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public final boolean removeAll(Collection collection) {
        switch (this.kind) {
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public final boolean retainAll(Collection collection) {
        switch (this.kind) {
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public final Spliterator spliterator() {
        switch (this.kind) {
            default:
                // Spliterators.spliterator over the collection takes its size and iterator from
                // this object, so subclasses only need to supply those.
                return Spliterators.spliterator(this, 1296);
        }
    }

    @Override
    public final Object[] toArray(Object[] objArr) {
        Object[] zeroLengthArray;
        switch (this.kind) {
            case 0:
                objArr.getClass();
                int size = size();
                int length = objArr.length;
                // A too-short array is replaced by a new one of the same runtime type. Example:
                // size 3 and a String[1] give a new String[3]; copying to length 0 first means no
                // old elements are carried over.
                if (length < size) {
                    Object[] backingArrayAlt = backingArrayAlt();
                    if (backingArrayAlt != null) {
                        return Arrays.copyOfRange(backingArrayAlt, fromIndex(), toIndex(), objArr.getClass());
                    }
                    if (length != 0) {
                        zeroLengthArray = Arrays.copyOf(objArr, 0);
                    } else {
                        zeroLengthArray = objArr;
                    }
                    objArr = Arrays.copyOf(zeroLengthArray, size);
                } else if (length > size) {
                    // For a longer array, the slot just after the last element is set to null, as
                    // the Collection.toArray contract asks. Example: size 3 and length 5 set index
                    // 3.
                    objArr[size] = null;
                }
                copyInto(objArr);
                return objArr;
            default:
                objArr.getClass();
                int elementCount = size();
                int arrayLength = objArr.length;
                if (arrayLength < elementCount) {
                    Object[] backingArray = backingArray();
                    if (backingArray != null) {
                        return Arrays.copyOfRange(backingArray, fromIndex(), toIndexAlt(), objArr.getClass());
                    }
                    if (arrayLength != 0) {
                        zeroLengthArray = Arrays.copyOf(objArr, 0);
                    } else {
                        zeroLengthArray = objArr;
                    }
                    objArr = Arrays.copyOf(zeroLengthArray, elementCount);
                } else if (arrayLength > elementCount) {
                    objArr[elementCount] = null;
                }
                copyIntoAlt(objArr);
                return objArr;
        }
    }

    @Override
    public final Object[] toArray() {
        switch (this.kind) {
            case 0:
                // Both seeds have length 0, so the array returned always holds exactly size()
                // elements.
                return toArray(EMPTY_ARRAY);
            default:
                return toArray(EMPTY_ARRAY_ALT);
        }
    }
}
