package unnamed;

/** A pair of two values (Kotlin's Pair): a map entry, a route, a request id with its token. */
public final class ConnectionTask<A, B> implements java.io.Serializable {
    public final A first;
    public final B second;

    public ConnectionTask(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ConnectionTask)) return false;
        ConnectionTask pair = (ConnectionTask) other;
        return java.util.Objects.equals(first, pair.first) && java.util.Objects.equals(second, pair.second);
    }

    @Override
    public int hashCode() {
        return (first == null ? 0 : first.hashCode()) * 31 + (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
