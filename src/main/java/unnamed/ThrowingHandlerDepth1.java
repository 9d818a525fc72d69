/*
 * Singleton handler whose accept always throws Exceptions.wrap(value). Class loading registers an
 * Annotated binding of Factory(1), nested once at 2.
 */
package unnamed;

public final class ThrowingHandlerDepth1 implements ThrowingBiConsumer {
  public static final ThrowingHandlerDepth1 INSTANCE = new ThrowingHandlerDepth1();

  static {
    Registry2.register(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, new Factory(1)), 2)));
  }

  @Override
  public final void accept(Object value, Object other) {
    throw Exceptions.wrap(value);
  }
}
