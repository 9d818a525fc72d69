/*
 * Caches the result of an InstanceProvider, which runs on the first get that finds value still
 * UNSET.
 */
package unnamed;

public final class LazySupplier implements InstanceProvider {
   public static final Object UNSET = new Object();
   public volatile Object value = UNSET;
   public volatile InstanceProvider initializer;

   public LazySupplier(InstanceProvider initializer) {
      this.initializer = initializer;
   }

   @Override
   public final Object get() {
      Object current = this.value;
      Object result = current;
      if (current == UNSET) {
         synchronized (this) {
            InstanceProvider factory = this.initializer;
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
      }

      return result;
   }
}
