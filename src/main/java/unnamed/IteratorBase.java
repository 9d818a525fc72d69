/*
 * Read-only iterator base: remove always throws UnsupportedOperationException.
 */
package unnamed;

import java.util.Iterator;

public abstract class IteratorBase implements Iterator {
    public final byte kind;

    public IteratorBase(byte kind) {
        this.kind = kind;
    }

    /**
     * Subclasses supply hasNext and next; remove is final, so no subclass can let a caller drop
     * elements through it.
     */
    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
