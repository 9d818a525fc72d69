/*
 * Checks whether two longs differ by exactly the negated value of a held offset.
 */
package unnamed;

public final class OffsetMatcher {
    public static final OffsetMatcher INSTANCE = new OffsetMatcher();
    public final LongState offset;

    public OffsetMatcher() {
        this.offset = ValueFactory.ofObject(0L);
    }

    public final boolean matchesOffset(long first, long second) {
        // With offset 5, first 10 and second 15 give -5 + 5 = 0, a match.
        return (first - second) + ((Number) this.offset.value).longValue() == 0L;
    }
}
