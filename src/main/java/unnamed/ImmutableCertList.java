/*
 * A fixed-size read-only list over the first length slots of a backing array, used here for
 * certificate byte arrays; EMPTY is a shared zero-length instance. The array is stored as given,
 * so callers must not change it after construction.
 */
package unnamed;

import java.util.Objects;

public final class ImmutableCertList extends AbstractEntryList {
    public static final ImmutableCertList EMPTY = new ImmutableCertList(new Object[0], 0);
    public final transient Object[] elements;
    public final transient int length;

    public ImmutableCertList(final Object[] elements, final int size) {
        super((byte) 1);
        this.elements = elements;
        this.length = size;
    }

    @Override
    public final Object[] backingArray() {
        return this.elements;
    }

    @Override
    public final int fromIndex() {
        return 0;
    }

    @Override
    public final int toIndexAlt() {
        return this.length;
    }

    @Override
    public final Object get(final int index) {
        // Bounds are checked against length, not the array size, so slack slots past length are
        // never returned; a null element throws.
        IndexChecks.checkElementIndex(index, this.length);
        Object element = this.elements[index];
        Objects.requireNonNull(element);
        return element;
    }

    @Override
    public final int copyIntoAlt(Object[] target) {
        Object[] source = this.elements;
        int size = this.length;
        // The target must have room for length entries; the number copied is returned.
        System.arraycopy(source, 0, target, 0, size);
        return size;
    }

    @Override
    public final int size() {
        return this.length;
    }
}
