/*
 * Immutable value of width, height and format, with equality over all three fields.
 */
package unnamed;

public final class InputConfigData {
    public final int width;
    public final int height;
    public final int format;

    public InputConfigData(int width, int height, int format) {
        this.width = width;
        this.height = height;

        this.format = format;
    }

    @Override
    public final boolean equals(final Object o) {
        final Object candidate = o;

        if (this == candidate) {
            return true;
        } else if (!(candidate instanceof InputConfigData)) {
            return false;
        } else {
            InputConfigData other = (InputConfigData) o;
            int thisWidth = this.width;
            int otherWidth = other.width;

            // Fields are compared in the order width, height, format, and the comparison stops at
            // the first difference.
            if (thisWidth != otherWidth) {
                return false;
            } else {
                int thisHeight = this.height;
                int otherHeight = other.height;

                if (thisHeight != otherHeight) {
                    return false;
                } else {
                    int thisFormat = this.format;
                    int otherFormat = other.format;

                    if (thisFormat != otherFormat) {
                        return false;
                    } else {
                        return true;
                    }
                }
            }
        }
    }

    @Override
    public final int hashCode() {
        // The hash starts as width's hash times 31. Exceptions.mixHash then folds in height with
        // that running value and 31, and format's hash is added last, so values equal under equals
        // get equal hashes.
        int result = Integer.hashCode(this.width) * 31;

        int heightValue = this.height;
        int heightMixedHash = Exceptions.mixHash(heightValue, result, 31);

        int formatValue = this.format;
        return Integer.hashCode(formatValue) + heightMixedHash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // The output looks like InputConfigData(width=640, height=480, format=1).
        sb.append("InputConfigData(width=");

        sb.append(this.width);
        sb.append(", height=");

        sb.append(this.height);
        sb.append(", format=");

        sb.append(this.format);
        sb.append(")");

        return sb.toString();
    }
}
