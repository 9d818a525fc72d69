/*
 * The extension fields of an extendable message, kept in a SmallSortedMap (a); b marks it immutable, so a
 * parse clones it first.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public final class ExtensionRegistry implements Cloneable {
    /** The shared empty set of a message that has no extensions; it is immutable. */
    public static final ExtensionRegistry EMPTY = new ExtensionRegistry();
    public SmallSortedMap a = new SmallSortedMap();
    public boolean b;

    static {
        EMPTY.d();
    }

    /** The serialized size of one extension entry. */
    public static int i(Map.Entry entry) {
        // The lite runtime here holds no extension descriptors, so an entry cannot be sized.
        throw new UnsupportedOperationException("extension " + entry.getKey());
    }

    @Override
    public final ExtensionRegistry clone() {
        ExtensionRegistry copy = new ExtensionRegistry();
        copy.a.entries.addAll(this.a.entries);
        copy.a.S = this.a.S;
        copy.a.overflow.putAll(this.a.overflow);
        return copy;
    }

    /** Iterates every entry. */
    public final Iterator c() {
        ArrayList all = new ArrayList(this.a.entries);
        all.addAll(this.a.a());
        return all.iterator();
    }

    /** Makes the set immutable. */
    public final void d() {
        this.b = true;
    }

    /** Whether every entry is initialized: true while it holds none. */
    public final boolean f() {
        return this.a.S == 0 && this.a.overflow.isEmpty();
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof ExtensionRegistry && this.a.equals(((ExtensionRegistry) obj).a);
    }

    @Override
    public final int hashCode() {
        return this.a.hashCode();
    }
}
