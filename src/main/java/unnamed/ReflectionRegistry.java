/*
 * A singleton consumer whose accept throws what Exceptions.wrap returns for its first argument.
 * Loading the class registers four nested Annotated bindings around Factory(1), nested at levels
 * 2, 3 and 4.
 */
package unnamed;

public final class ReflectionRegistry implements ThrowingBiConsumer {
  public static final ReflectionRegistry INSTANCE;
  public ReflectionRegistry() {
    super();
  }

  @Override
  public final void accept(final Object p0, final Object p1) {
    throw Exceptions.wrap(p0);
  }

  static {
    INSTANCE = new ReflectionRegistry();
    Registry2.register(
        Registry2.bind(Annotated.class,
            Registry2.nest(
                Registry2.bind(Annotated.class,
                    Registry2.nest(
                        Registry2.bind(Annotated.class,
                            Registry2.nest(
                                Registry2.bind(Annotated.class, new Factory(1)), 2)), 3)), 4)));
  }
}
