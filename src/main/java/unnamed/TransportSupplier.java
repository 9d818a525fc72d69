/*
 * Makes a factory's transport when first asked: kind 2 the json one, kind 3 the proto one.
 */
package unnamed;

public final class TransportSupplier implements InstanceProvider {
    public final TransportFactory factory;
    public final byte kind;

    public TransportSupplier(TransportFactory factory, byte kind) {
        this.factory = factory;
        this.kind = kind;
    }

    @Override
    public final Object get() {
        return this.factory.getTransport(new Encoding(this.kind == 2 ? "json" : "proto"));
    }
}
