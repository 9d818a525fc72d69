/*
 * Ties an ObserverRegistry to the lifecycle owner it follows.
 */
package unnamed;

public final class RegistryHandler {
    public final Object owner;
    public final byte kind;

    public RegistryHandler(Object owner, byte kind) {
        this.owner = owner;
        this.kind = kind;
    }
}
