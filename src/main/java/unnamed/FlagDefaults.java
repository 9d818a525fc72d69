/*
 * Holds a default int of zero that is assigned in a static initializer rather than as a
 * compile-time constant. Reading DEFAULT_VALUE from elsewhere therefore runs that initializer.
 */
package unnamed;

public abstract class FlagDefaults {
  public static final int DEFAULT_VALUE;

  static {
    DEFAULT_VALUE = 0;
    // Reading the shared instance makes sure its class is initialized.
    DefaultsHolder holder = DefaultsHolder.INSTANCE;
  }
}
