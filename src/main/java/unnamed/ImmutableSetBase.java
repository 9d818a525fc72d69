/*
 * A read-only set base whose equals and hashCode follow the Set contract, so it compares equal to
 * any Set with the same elements.
 */
package unnamed;

import java.util.Iterator;
import java.util.Set;

public abstract class ImmutableSetBase extends ImmutableCollectionBase implements Set {
    public transient AbstractEntryList cachedSet;

    public ImmutableSetBase(byte b) {
        super(b);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof Set) {
            Set set = (Set) obj;
            try {
                // Equal sizes plus containsAll in one direction are enough for sets; a
                // NullPointerException or ClassCastException from containsAll counts as not equal.
                if (size() == set.size() && containsAll(set)) {
                    return true;
                }
            } catch (NullPointerException | ClassCastException unused) {
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        Iterator it = iterator();
        int i = 0;
        while (it.hasNext()) {
            Object next = it.next();
            // Null elements add 0, and adding hashes makes the result independent of iteration
            // order.
            i += next != null ? next.hashCode() : 0;
        }
        return i;
    }
}
