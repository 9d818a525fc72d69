/*
 * The two arguments a ResolverKey is resolved with (lib, camera).
 */
package unnamed;

public final class Binding {
    public final Object firstArg;
    public final Object secondArg;

    public Binding(Object firstArg, Object secondArg) {
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }
}
