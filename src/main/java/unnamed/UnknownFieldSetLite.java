/*
 * A message's unknown fields: a tags and values (b, c), the memoized size d (-1 until computed),
 * and whether it may still change (e). DEFAULT_INSTANCE is the shared empty set; newInstance() makes a new mutable one.
 */
package unnamed;

import java.util.Arrays;

public final class UnknownFieldSetLite {
    public static final UnknownFieldSetLite DEFAULT_INSTANCE = new UnknownFieldSetLite(0, new int[0], new Object[0], false);
    public int a;
    public int[] b;
    public Object[] c;
    public int d = -1;
    public boolean e;

    public UnknownFieldSetLite(int count, int[] tags, Object[] values, boolean mutable) {
        this.a = count;
        this.b = tags;
        this.c = values;
        this.e = mutable;
    }

    public static UnknownFieldSetLite newInstance() {
        return new UnknownFieldSetLite(0, new int[8], new Object[8], true);
    }

    /** Stores one field under its tag. */
    public final void c(int tag, Object value) {
        if (!this.e) {
            throw new UnsupportedOperationException();
        }
        if (this.a == this.b.length) {
            int grown = this.a < 4 ? 8 : this.a * 2;
            this.b = Arrays.copyOf(this.b, grown);
            this.c = Arrays.copyOf(this.c, grown);
        }
        this.b[this.a] = tag;
        this.c[this.a] = value;
        this.a++;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UnknownFieldSetLite)) {
            return false;
        }
        UnknownFieldSetLite other = (UnknownFieldSetLite) obj;
        return this.a == other.a && Arrays.equals(this.b, 0, this.a, other.b, 0, other.a)
                && Arrays.equals(this.c, 0, this.a, other.c, 0, other.a);
    }

    @Override
    public final int hashCode() {
        int hash = 17;
        for (int i = 0; i < this.a; i++) {
            hash = (hash * 31 + this.b[i]) * 31 + this.c[i].hashCode();
        }
        return (527 + this.a) * 31 + hash;
    }
}
