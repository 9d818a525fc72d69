/*
 * accept always throws what Exceptions.wrap builds from its first argument; the second argument is
 * unused.
 */
package unnamed;

/**
 * Handler that rejects every value it is given.
 */
public final class ThrowingAdapterD implements ThrowingBiConsumer {

  public static final ThrowingAdapterD INSTANCE = new ThrowingAdapterD();

  static {
    // Runs once at class load and registers an Annotated binding nested two levels deep with
    // Registry2.
    Registry2.register(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, new Factory(1)), 2)));
  }

  @Override
  public final void accept(Object clazz, Object throwable) {
    throw Exceptions.wrap(clazz);
  }
}
