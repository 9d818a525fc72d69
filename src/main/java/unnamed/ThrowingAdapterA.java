/*
 * accept always throws the result of Exceptions.wrap on its first argument; the second argument is
 * ignored.
 */
package unnamed;

/**
 * Handler that rejects every value it is given.
 */
public final class ThrowingAdapterA implements ThrowingBiConsumer {

  public static final ThrowingAdapterA INSTANCE = new ThrowingAdapterA();

  static {
    // Runs once when the class loads and registers an Annotated binding nested three levels deep
    // with Registry2.
    Registry2.register(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, new Factory(1)), 2)), 3)));
  }

  @Override
  public final void accept(Object clazz, Object throwable) {
    throw Exceptions.wrap(clazz);
  }
}
