/*
 * Immutable pair of an int type code and an optional error, with value equality.
 */
package unnamed;

public final class CameraState {
    public final int type;
    public final StateError error;

    public CameraState(int type, StateError error) {
        super();

        // A type of 0 is rejected: the null report is made and then throw null raises a
        // NullPointerException.
        if (type == 0) {
            NullChecks.reportNull("Null type");

            throw null;
        }

        this.type = type;
        this.error = error;
    }

    @Override
    public final boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof CameraState) {
            CameraState t = (CameraState) o;

            int type = this.type;
            int type2 = t.type;

            if (Exceptions.enumEquals(type, type2)) {
                StateError error = t.error;
                StateError error2 = this.error;

                if (error2 == null ? error == null : error2.equals(error)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The hash is ((typeHash ^ 1000003) * 1000003) ^ errorHash, with a null error counting as
        // 0, which fits equals treating two null errors as equal.
        int n = Exceptions.enumHashCode(type);
        int n2 = 1000003;
        int i = (n ^ n2) * n2;

        n = 0;
        StateError error = this.error;
        if (error != null) {
            n = error.hashCode();
        }

        return n ^ i;
    }

    @Override
    public final String toString() {
        StringBuilder t = new StringBuilder();
        t.append("CameraState{type=");
        // The type is printed by name through Exceptions.enumName, not as its number.
        t.append(Exceptions.enumName(this.type));
        t.append(", error=");

        Object obj = this.error;
        t.append(obj);
        t.append("}");

        return t.toString();
    }
}
