/*
 * A singleton consumer whose accept throws what Exceptions.wrap returns for its first argument.
 * Loading the class registers one Annotated binding to Factory(1).
 */
package unnamed;

public final class SimpleRegistry implements ThrowingBiConsumer {
  public static final SimpleRegistry INSTANCE;
  public SimpleRegistry() {
    super();
  }

  @Override
  public final void accept(final Object p0, final Object p1) {
    throw Exceptions.wrap(p0);
  }

  static {
    INSTANCE = new SimpleRegistry();
    Registry2.register(Registry2.bind(Annotated.class, new Factory(1)));
  }
}
