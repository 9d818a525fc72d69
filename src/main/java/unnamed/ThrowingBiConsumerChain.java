/*
 * A shared consumer whose accept always throws Exceptions.wrap for the value. Class loading
 * builds an encoder spec that nests Payload annotations ten deep, starting from Options(1) and
 * wrapping tags 2 through 11 in order.
 */
package unnamed;

public final class ThrowingBiConsumerChain implements ThrowingBiConsumer {
   public static final ThrowingBiConsumerChain INSTANCE = new ThrowingBiConsumerChain();

   static {
      Registry2.register(Registry2.bind(Annotated.class,
            Registry2.nest(Registry2.bind(Annotated.class,
            Registry2.nest(Registry2.bind(Annotated.class,
            Registry2.nest(Registry2.bind(Annotated.class,
            Registry2.nest(Registry2.bind(Annotated.class,
            Registry2.nest(Registry2.bind(Annotated.class,
            Registry2.nest(Registry2.bind(Annotated.class,
            Registry2.nest(Registry2.bind(Annotated.class,
            Registry2.nest(Registry2.bind(Annotated.class,
            Registry2.nest(Registry2.bind(Annotated.class,
            Registry2.nest(Registry2.bind(Annotated.class, new Factory(1)), 2)), 3)), 4)), 5)), 6)), 7)), 8)), 9)), 10)), 11)));
   }

   @Override
   public final void accept(Object value, Object target) {
      // Callers must not expect accept to return; the target is ignored, and the value only feeds
      // the thrown error.
      throw Exceptions.wrap(value);
   }
}
