/*
 * Looks up an extension by its containing message and field number.
 */
package unnamed;

import java.util.Objects;

public final class e91 {
    public final Object containing;
    public final int number;

    public e91(Object containing, int number) {
        this.containing = containing;
        this.number = number;
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof e91 && this.containing == ((e91) obj).containing && this.number == ((e91) obj).number;
    }

    @Override
    public final int hashCode() {
        return System.identityHashCode(this.containing) * 65535 + this.number;
    }
}
