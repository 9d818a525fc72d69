/*
 * Base of the function objects, with their arity (Kotlin's Lambda).
 */
package unnamed;

public abstract class BaseLambda {
    public final int arity;

    public BaseLambda(int arity) {
        this.arity = arity;
    }
}
