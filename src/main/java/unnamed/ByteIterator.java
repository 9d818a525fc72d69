/*
 * Iterator over bytes that yields them unboxed through nextByte; remove is not supported.
 */
package unnamed;

import java.util.Iterator;

public abstract class ByteIterator implements Iterator {
    public final byte kind;

    public ByteIterator(byte kind) {
        this.kind = kind;
    }

    public abstract byte nextByte();

    @Override
    public final Object next() {
        return nextByte();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
