/*
 * A mutable int captured by a lambda (kotlin Ref.IntRef).
 */
package unnamed;

public final class IntBox {
    public int value;
}
