/*
 * Looks up an extension by its containing message and field number.
 */
package unnamed;

import java.util.Objects;

public final class ExtensionKey {
    public final Object containing;
    public final int number;

    public ExtensionKey(Object containing, int number) {
        this.containing = containing;
        this.number = number;
    }

    /**
     * Two keys match only when they name the very same containing object, compared by reference,
     * and the same field number.
     */
    @Override
    public final boolean equals(Object obj) {
        return obj instanceof ExtensionKey && this.containing == ((ExtensionKey) obj).containing && this.number == ((ExtensionKey) obj).number;
    }

    /**
     * Uses the identity hash so that it agrees with the reference comparison in equals; for
     * example, an identity hash of 2 and number 5 give 2 * 65535 + 5 = 131075.
     */
    @Override
    public final int hashCode() {
        return System.identityHashCode(this.containing) * 65535 + this.number;
    }
}
