/*
 * A shared consumer whose accept always throws Exceptions.wrap for the value and ignores the
 * target. Class loading builds an encoder spec of Payload annotations nested three deep, with tags
 * 2 and 3.
 */
package unnamed;

public final class ThrowingBiConsumerSingle implements ThrowingBiConsumer {
   public static final ThrowingBiConsumerSingle INSTANCE = new ThrowingBiConsumerSingle();

   static {
      Registry2.register(Registry2.bind(Annotated.class,
            Registry2.nest(Registry2.bind(Annotated.class,
            Registry2.nest(Registry2.bind(Annotated.class, new Factory(1)), 2)), 3)));
   }

   @Override
   public final void accept(Object value, Object target) {
      throw Exceptions.wrap(value);
   }
}
