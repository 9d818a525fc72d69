package unnamed;

/** An observer of the quirk settings that hands each new value to its factory. */
public final class ServiceEntry {
    public final ServiceFactory factory;
    public final byte kind;

    public ServiceEntry(ServiceFactory factory, byte kind) {
        this.factory = factory;
        this.kind = kind;
    }

    public void onNewData(Object settings) {
        factory.apply(settings);
    }
}
