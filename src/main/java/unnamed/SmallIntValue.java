/*
 * Marker node that closes a handler list to the kinds of nodes in its bitmask.
 */
package unnamed;

public final class SmallIntValue extends LinkNode {
    public final int forbiddenElementsBitmask;

    public SmallIntValue(int forbiddenElementsBitmask) {
        this.forbiddenElementsBitmask = forbiddenElementsBitmask;
    }
}
