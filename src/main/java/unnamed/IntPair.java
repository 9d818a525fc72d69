/*
 * A mutable holder for two int values, both starting at zero.
 */
package unnamed;

public final class IntPair {
    public int first;
    public int second;
}
