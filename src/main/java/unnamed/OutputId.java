/*
 * Value type wrapping an output index: two OutputIds are equal exactly when their indices match,
 * the hash is the index's own hash, and the text form comes from Exceptions.prefixed with the
 * prefix "Output-".
 */
package unnamed;

public final class OutputId {
    public final int outputIndex;

    public OutputId(int outputIndex) {
        this.outputIndex = outputIndex;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof OutputId) {
            final int otherIndex = ((OutputId) other).outputIndex;
            if (outputIndex == otherIndex) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(outputIndex);
    }

    @Override
    public final String toString() {
        return Exceptions.prefixed(outputIndex, "Output-");
    }
}
