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
        final Object o2 = o;

        if (this == o2) {
            return true;
        } else if (!(o2 instanceof InputConfigData)) {
            return false;
        } else {
            InputConfigData inputConfigData = (InputConfigData) o;
            int n = this.width;
            int n2 = inputConfigData.width;

            if (n != n2) {
                return false;
            } else {
                int n3 = this.height;
                int n4 = inputConfigData.height;

                if (n3 != n4) {
                    return false;
                } else {
                    int n5 = this.format;
                    int n6 = inputConfigData.format;

                    if (n5 != n6) {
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
        int result = Integer.hashCode(this.width) * 31;

        int n6 = this.height;
        int n5 = Exceptions.mixHash(n6, result, 31);

        int n3 = this.format;
        return Integer.hashCode(n3) + n5;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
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
