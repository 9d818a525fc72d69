/*
 * A reference to a function bound to its receiver, with the arity it is called with
 * (kotlin.jvm.internal.FunctionReference); flags bit 1 marks a top-level function.
 */
package unnamed;

public abstract class ReflectiveBase extends BoundReference {
    public final int arity;
    public final int flags;

    public ReflectiveBase(int arity, Object receiver, Class<?> owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, (flags & 1) == 1);
        this.arity = arity;
        this.flags = flags;
    }
}
