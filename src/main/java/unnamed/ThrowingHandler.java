/*
 * Singleton error handler whose handle always throws the exception built from its first argument.
 * Loading the class also registers Payload through a three-level nested wrap chain.
 */
package unnamed;

public final class ThrowingHandler implements ErrorHandler {
  public static final ThrowingHandler instance = new ThrowingHandler();

  @Override
  public final void handle(Object obj, Object obj2) {
    throw Exceptions.unexpected(obj);
  }
  
  static {
    Class<Payload> payloadClass = Payload.class;
    Registry2.finish(Registry2.wrap(Payload.class, Registry2.withLevel(Registry2.wrap(payloadClass,
                Registry2.withLevel(Registry2.wrap(payloadClass, new Options(1)), 2)), 3)));
  }
}
