/*
 * Holds an array of atomic slots that grows on demand. Reads past the end yield null instead of
 * failing. A write past the end replaces the whole array with a larger copy.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class GrowableAtomicArray {
    /**
     * Volatile so that a grown array published by setSlot is seen by later readers.
     */
    private volatile AtomicReferenceArray<Object> array;

    public GrowableAtomicArray(int capacity) {
        this.array = new AtomicReferenceArray(capacity);
    }

    public final int getCapacity() {
        return this.array.length();
    }

    public final Object getSlot(int index) {
        // Reading the field once keeps the length check and the get on the same array, even if
        // setSlot swaps it in between.
        AtomicReferenceArray current = this.array;
        Object result;
        // A negative index passes this check, and the atomic array then throws.
        if (index < current.length()) {
            result = current.get(index);
        } else {
            result = null;
        }

        return result;
    }

    public final void setSlot(int index, Slot value) {
        AtomicReferenceArray current = this.array;
        int length = current.length();
        if (index < length) {
            current.set(index, value);
        } else {
            // Grow to at least double the current size.
            int newLength = index + 1;
            // With length 4, index 5 gives newLength 8 (the doubling wins), while index 10 gives
            // 11. With length 0 and index 0, the result is 1.
            int doubled = length * 2;
            if (newLength < doubled) {
                newLength = length * 2;
            } else {
                newLength = index + 1;
            }

            AtomicReferenceArray grown = new AtomicReferenceArray(newLength);

            for(int i = 0; i < length; ++i) {
                grown.set(i, current.get(i));
            }

            grown.set(index, value);
            // Publishing happens last, after the copy and the new value are in place.
            this.array = grown;
        }
    }
}
