/*
 * Every accept throws the result of Exceptions.wrap applied to the first argument; the second
 * argument is never read.
 */
package unnamed;

/**
 * Handler that rejects every value it is given.
 */
public final class ThrowingAdapterB implements ThrowingBiConsumer {

  public static final ThrowingAdapterB INSTANCE = new ThrowingAdapterB();

  static {
    // Runs once on class load and registers an Annotated binding nested three levels deep with
    // Registry2.
    Registry2.register(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, new Factory(1)), 2)), 3)));
  }

  @Override
  public final void accept(Object clazz, Object throwable) {
    throw Exceptions.wrap(clazz);
  }
}
