/*
 * Throwing error handler like its sibling, but loading the class builds a five-level nested wrap
 * chain for Payload instead of three.
 */
package unnamed;

public final class ThrowingHandlerWithDepth implements ErrorHandler {
  public static final ThrowingHandlerWithDepth instance = new ThrowingHandlerWithDepth();

  static {
    // The instance field above is created before this block runs, because static initializers run
    // in textual order.
    Class<Payload> payloadClass = Payload.class;
    Registry2.finish(Registry2.wrap(Payload.class,
        Registry2.withLevel(Registry2.wrap(payloadClass,
            Registry2.withLevel(Registry2.wrap(payloadClass,
                Registry2.withLevel(Registry2.wrap(payloadClass,
                    Registry2.withLevel(Registry2.wrap(payloadClass, new Options(1)), 2)), 3)), 4)), 5)));
  }
  
  @Override
  public final void handle(Object obj, Object obj2) {
    throw Exceptions.unexpected(obj);
  }
}
