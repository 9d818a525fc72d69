/*
 * A reference to a named function bound to a receiver (Kotlin's FunctionReferenceImpl with a
 * receiver): target is the receiver.
 */
package unnamed;

public abstract class BoundFunction extends FunctionBase {
    public final Object target;

    public BoundFunction(int arity, Object target, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
        this.target = target;
    }
}
