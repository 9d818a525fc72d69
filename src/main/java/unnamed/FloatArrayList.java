/*
 * Repeated float field kept in a float array; EMPTY is the shared immutable empty list.
 */
package unnamed;

import java.util.Arrays;
import java.util.RandomAccess;

public final class FloatArrayList extends ProtobufList implements FloatList, RandomAccess {
    public static final FloatArrayList EMPTY = new FloatArrayList(new float[0], 0, false);

    public float[] array;
    public int size;

    public FloatArrayList(float[] array, int size, boolean isMutable) {
        super(isMutable);
        this.array = array;
        this.size = size;
    }

    @Override
    public Object get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("Index:" + index + ", Size:" + size);
        }
        // The stored float is boxed to a Float to satisfy the list interface.
        return array[index];
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public void addFloat(float value) {
        ensureIsMutable();
        // Grows the array by half plus one slot: from 0 to 1, 1 to 2, 2 to 4 and 4 to 7, so even
        // the empty array can grow.
        if (size == array.length) {
            array = Arrays.copyOf(array, size * 3 / 2 + 1);
        }
        // Stores at the old size and then raises it.
        array[size++] = value;
        modCount++;
    }
}
