/*
 * Compares by several keys in turn; the first key that differs decides, nulls first (kotlin
 * compareBy(vararg selectors)).
 */
package unnamed;

import java.util.Comparator;

public final class MultiKeyComparator implements Comparator {
    public final CallbackFunction[] keys;
    public final byte kind;

    public MultiKeyComparator(CallbackFunction[] keys, byte kind) {
        this.keys = keys;
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        for (CallbackFunction key : keys) {
            Comparable first = (Comparable) key.invoke(a);
            Comparable second = (Comparable) key.invoke(b);
            int result = first == second ? 0 : first == null ? -1 : second == null ? 1 : first.compareTo(second);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }
}
