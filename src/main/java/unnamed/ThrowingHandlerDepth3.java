/*
 * Singleton handler whose accept always throws Exceptions.wrap(value). Loading the class registers
 * Annotated bindings around Factory(1), nested with 2, 4, 5 and 6 from the inside out.
 */
package unnamed;

public final class ThrowingHandlerDepth3 implements ThrowingBiConsumer {
  public static final ThrowingHandlerDepth3 INSTANCE = new ThrowingHandlerDepth3();

  static {
    Registry2.register(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, new Factory(1)), 2)), 4)), 5)), 6)));
  }

  @Override
  public final void accept(Object value, Object other) {
    throw Exceptions.wrap(value);
  }
}
