package unnamed;

/** A component registrar named by its class, as component discovery found it in the manifest. */
public final class RegistrarRef {
    public final String className;
    public final byte kind;

    public RegistrarRef(String className, byte kind) {
        this.className = className;
        this.kind = kind;
    }
}
