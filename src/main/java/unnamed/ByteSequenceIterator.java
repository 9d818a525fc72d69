/*
 * Yields an ImmutableBytes' bytes in order; the size is taken once at construction, so iteration stops
 * there even if the array later grows.
 */
package unnamed;

public final class ByteSequenceIterator extends ByteIterator {
    public final ImmutableBytes bytes;
    public int position;
    public final int length;

    public ByteSequenceIterator(ImmutableBytes bytes) {
        super((byte) 3);
        this.bytes = bytes;
        position = 0;
        length = bytes.size();
    }

    @Override
    public final byte nextByte() {
        int i = position;
        if (i < length) {
            position = i + 1;
            return bytes.get(i);
        } else {
            // Past the end noSuchElement is called, and 0 is returned only if that call returns.
            ErrorReporter.noSuchElement();
            return 0;
        }
    }

    @Override
    public final boolean hasNext() {
        return position < length;
    }
}
