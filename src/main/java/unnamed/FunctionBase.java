/*
 * A reference to a named function (Kotlin's FunctionReferenceImpl): its arity, owner class, name,
 * JVM signature and flags.
 */
package unnamed;

public abstract class FunctionBase {
    public final int arity;
    public final Class owner;
    public final String name;
    public final String signature;
    public final int flags;

    public FunctionBase(int arity, Class owner, String name, String signature, int flags) {
        this.arity = arity;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.flags = flags;
    }

    @Override
    public String toString() {
        return "function " + this.name;
    }
}
