/*
 * Loading the class registers a FactoryAdapter over a kind-4 ServiceFactory in the global registry
 * under a newly created key. provider starts as null.
 */
package unnamed;

public abstract class ServiceBootstrap {
    public static volatile ServiceInstance provider;

    static {
        ServiceRegistry registry = ServiceRegistry.INSTANCE;
        InlineExecutor key = InlineExecutor.instance();
        ServiceFactory factory = new ServiceFactory((byte) 4);
        registry.bindings.register(key, new ServiceEntry(factory, (byte) 1));
    }
}
