/*
 * Throwing error handler like its sibling, but loading the class builds a five-level nested wrap
 * chain for Payload instead of three.
 */
package unnamed;

public final class ThrowingHandlerWithDepth implements ThrowingBiConsumer {
  public static final ThrowingHandlerWithDepth instance = new ThrowingHandlerWithDepth();

  static {
    // The instance field above is created before this block runs, because static initializers run
    // in textual order.
    Class<Annotated> payloadClass = Annotated.class;
    Registry2.register(Registry2.bind(Annotated.class,
        Registry2.nest(Registry2.bind(payloadClass,
            Registry2.nest(Registry2.bind(payloadClass,
                Registry2.nest(Registry2.bind(payloadClass,
                    Registry2.nest(Registry2.bind(payloadClass, new Factory(1)), 2)), 3)), 4)), 5)));
  }
  
  @Override
  public final void accept(Object obj, Object obj2) {
    throw Exceptions.wrap(obj);
  }
}
