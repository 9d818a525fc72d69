/*
 * Holds a single int code as a value key, and equals compares that code between CodeKey instances.
 */
package unnamed;

import java.util.Arrays;

public final class CodeKey {

    public final int code;

    public CodeKey(int i) {
        this.code = i;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        boolean Z = obj instanceof CodeKey;
        Object obj2 = null;
        if (Z && this.code == ((CodeKey) obj).code && Objects2.areEqual(obj2, null) && Objects2.areEqual(obj2, null)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The other array slots are constants, so the hash depends on code alone and equal codes
        // always hash alike.
        return Arrays.hashCode(new Object[]{Integer.valueOf(this.code), Boolean.FALSE, null, null});
    }
}
