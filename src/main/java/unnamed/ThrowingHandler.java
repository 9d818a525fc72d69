/*
 * Singleton error handler whose accept always throws the exception built from its first argument.
 * Loading the class also registers Payload through a three-level nested wrap chain.
 */
package unnamed;

public final class ThrowingHandler implements ThrowingBiConsumer {
  public static final ThrowingHandler instance = new ThrowingHandler();

  @Override
  public final void accept(Object obj, Object obj2) {
    throw Exceptions.wrap(obj);
  }
  
  static {
    Class<Annotated> payloadClass = Annotated.class;
    Registry2.register(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(payloadClass,
                Registry2.nest(Registry2.bind(payloadClass, new Factory(1)), 2)), 3)));
  }
}
