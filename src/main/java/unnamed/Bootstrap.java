/*
 * When the class initializes, it registers a ServiceEntry wrapping ServiceFactory(3) in the shared
 * ServiceRegistry, under a newly created key.
 */
package unnamed;

public abstract class Bootstrap {
   public static volatile ServiceInstance instance;

   static {
      ServiceRegistry registry = ServiceRegistry.INSTANCE;
      InlineExecutor key = InlineExecutor.instance();
      byte entryIndex = 3;
      ServiceFactory factory = new ServiceFactory(entryIndex);
      ServiceEntry newEntry = new ServiceEntry(factory, (byte) 1);
      registry.bindings.register(key, newEntry);
   }
}
