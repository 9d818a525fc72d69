/*
 * Same rethrowing handler as ReflectiveThrowHandler, except that its load-time token nests
 * Annotated only one level, with index 2.
 */
package unnamed;

public final class ThrowHandler implements ThrowingBiConsumer {
  public static final ThrowHandler INSTANCE = new ThrowHandler();

  static {
    Class<Annotated> elementType = Annotated.class;
    Registry2.register(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(elementType, new Factory(1)), 2)));
  }

  @Override
  public void accept(Object ex, Object error) {
    throw Exceptions.wrap(ex);
  }
}
