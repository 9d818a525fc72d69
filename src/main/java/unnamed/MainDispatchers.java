/*
 * Picks, once at class load, the dispatcher stored in mainDispatcher, based on a system property.
 */
package unnamed;

public abstract class MainDispatchers {
   public static final DelayProvider mainDispatcher;

   static {
      int processorCount = SystemProps.processorCount;
      String optIn = null;

      try {
         optIn = System.getProperty("kotlinx.coroutines.main.delay");
      } catch (SecurityException e) {
         // Property not readable; fall back to the default.
      }

      DelayProvider dispatcher;
      // Unless the property reads true, ignoring case, BackgroundExecutor.INSTANCE is used. An
      // unreadable property counts as absent, and a null MainLoader.dispatcher falls back to the
      // same executor.
      if (optIn != null ? !Boolean.parseBoolean(optIn) : true) {
         dispatcher = BackgroundExecutor.INSTANCE;
      } else {
         UiDispatcher main = MainLoader.dispatcher;
         dispatcher = main;
         if (dispatcher == null) {
            dispatcher = BackgroundExecutor.INSTANCE;
         }
      }

      mainDispatcher = dispatcher;
   }
}
