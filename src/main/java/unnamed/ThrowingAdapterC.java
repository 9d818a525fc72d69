/*
 * accept always throws whatever Exceptions.wrap returns for its first argument and ignores the
 * second.
 */
package unnamed;

/**
 * Handler that rejects every value it is given.
 */
public final class ThrowingAdapterC implements ThrowingBiConsumer {

  public static final ThrowingAdapterC INSTANCE = new ThrowingAdapterC();

  static {
    // Runs once when the class loads and registers an Annotated binding nested five levels deep
    // with Registry2.
    Registry2.register(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, new Factory(1)), 2)), 3)), 4)), 5)));
  }

  @Override
  public final void accept(Object clazz, Object throwable) {
    throw Exceptions.wrap(clazz);
  }
}
