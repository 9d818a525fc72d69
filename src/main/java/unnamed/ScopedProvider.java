/*
 * Caches the first object produced by a wrapped provider and returns it on every later get, using
 * a double-checked lock on an UNSET sentinel. After the first successful get, the delegate is
 * dropped and only the cached instance is read.
 */
package unnamed;

public final class ScopedProvider implements InstanceProvider {
   public static final Object UNSET = new Object();
   public volatile InstanceProvider delegate;
   public volatile Object instance;

   public static InstanceProvider of(InstanceProvider delegate) {
      // A provider that is already scoped is returned as is, so it is never wrapped twice.
      if (delegate instanceof ScopedProvider) {
         return delegate;
      }
      ScopedProvider provider = new ScopedProvider();
      provider.instance = UNSET;
      provider.delegate = delegate;
      return provider;
   }

   @Override
   public final Object get() {
      Object instance = this.instance;
      Object unset = UNSET;
      if (instance == unset) {
         Object newInstance;
         synchronized (this) {
            newInstance = this.instance;
            if (newInstance == unset) {
               // The lock is reentrant, so the delegate may call back into get on this thread and
               // store an instance first. The check below rejects a second, different result.
               newInstance = this.delegate.get();
               Object existing = this.instance;
               if (existing != unset && existing != newInstance) {
                  throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + existing + " & " + newInstance + ". This is likely due to a circular dependency.");
               }

               this.instance = newInstance;
               // Dropping the delegate releases it once the value is cached.
               this.delegate = null;
            }
         }

         return newInstance;
      }
      return instance;
   }
}
