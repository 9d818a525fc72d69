/*
 * Singleton handler whose accept always throws Exceptions.wrap(value). Loading the class registers
 * Annotated bindings around Factory(1), nested at levels 2, 3 and 4.
 */
package unnamed;

public final class ThrowingHandlerDepth2 implements ThrowingBiConsumer {
  public static final ThrowingHandlerDepth2 INSTANCE = new ThrowingHandlerDepth2();

  static {
    Registry2.register(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, new Factory(1)), 2)), 3)), 4)));
  }

  @Override
  public final void accept(Object value, Object other) {
    throw Exceptions.wrap(value);
  }
}
