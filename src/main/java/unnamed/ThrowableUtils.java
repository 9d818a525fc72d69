/*
 * Adds one throwable as suppressed by another, skipping the case where both are the same object,
 * which addSuppressed would reject.
 */
package unnamed;

import java.lang.reflect.Method;

public abstract class ThrowableUtils {
   public static void addSuppressedSafely(Throwable to, Throwable from) {
      if (to != from) {
         Integer sdkInt = SdkVersion.value;
         // Below SDK 19 the reflected method is used if present, and otherwise nothing happens;
         // failures from invoke are rethrown unwrapped. A null version takes the direct path.
         if (sdkInt != null && sdkInt < 19) {
            Method addSuppressed = SuppressedAccess.addSuppressedMethod;
            if (addSuppressed != null) {
               try {
                  addSuppressed.invoke(to, from);
                  return;
               } catch (Throwable throwable) {
                  throw sneakyThrow(throwable);
               }
            }
         } else {
            to.addSuppressed(from);
         }
      }
   }

   // Rethrows any throwable without wrapping it or declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
