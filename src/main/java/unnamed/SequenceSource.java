/*
 * A sequence over an existing array (kind 0) or iterable (any other kind).
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;

public final class SequenceSource implements ItemSequence {
    public final Object source;
    public final byte kind;

    public SequenceSource(Object source, byte kind) {
        this.source = source;
        this.kind = kind;
    }

    @Override
    public Iterator iterator() {
        return kind == 0 ? Arrays.asList((Object[]) source).iterator() : ((Iterable) source).iterator();
    }
}
