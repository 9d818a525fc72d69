/*
 * Singleton error handler whose accept always throws Exceptions.wrap(value). Loading the class
 * registers Annotated bindings around Factory(1), nested at 2 and 3.
 */
package unnamed;

public final class ThrowingHandler2 implements ThrowingBiConsumer {
  public static final ThrowingHandler2 INSTANCE = new ThrowingHandler2();

  static {
    Registry2.register(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, new Factory(1)), 2)), 3)));
  }

  @Override
  public final void accept(Object value, Object other) {
    throw Exceptions.wrap(value);
  }
}
