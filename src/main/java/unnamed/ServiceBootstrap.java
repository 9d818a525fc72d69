/*
 * Loading the class registers a FactoryAdapter over a kind-4 ServiceFactory in the global registry
 * under a newly created key. provider starts as null.
 */
package unnamed;

public abstract class ServiceBootstrap {
    public static volatile Provider provider;

    static {
        GlobalRegistry registry = GlobalRegistry.INSTANCE;
        RegistryKey key = RegistryKey.create();
        ServiceFactory factory = new ServiceFactory((byte) 4);
        registry.entries.register(key, new FactoryAdapter(factory, (byte) 1));
    }
}
