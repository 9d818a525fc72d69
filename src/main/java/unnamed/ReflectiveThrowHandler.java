/*
 * Error handler that always rethrows its first argument, wrapped by Exceptions.wrap, and ignores
 * the second; accept never returns normally, and one shared INSTANCE is kept.
 */
package unnamed;

public final class ReflectiveThrowHandler implements ThrowingBiConsumer {
  public static final ReflectiveThrowHandler INSTANCE = new ReflectiveThrowHandler();

  static {
    Class<Annotated> elementType = Annotated.class;
    Class<Annotated> nestedType = Annotated.class;
    // Runs once at class load and seals a Annotated type token nested two levels, with indexes
    // 2 and 3.
    Registry2.register(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(nestedType, Registry2.nest(Registry2.bind(elementType, new Factory(1)), 2)), 3)));
  }

  @Override
  public void accept(Object ex, Object error) {
    throw Exceptions.wrap(ex);
  }
}
