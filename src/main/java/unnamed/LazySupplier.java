/*
 * Caches the result of a DeferredFactory, which runs on the first get that finds value still
 * UNSET.
 */
package unnamed;

public final class LazySupplier implements InstanceProvider {
   public volatile Object value;
   public volatile DeferredFactory initializer;
   public static final Object UNSET = new Object();

   @Override
   public final Object get() {
      Object current = this.value;
      Object result = current;
      if (current == UNSET) {
         DeferredFactory factory = this.initializer;
         if (factory == null) {
            result = this.value;
         } else {
            result = factory.get();
            // value is written before initializer is cleared, so a reader that finds initializer
            // null rereads a value that is already set.
            this.value = result;
            this.initializer = null;
         }
      }

      return result;
   }
}
