/*
 * A shared consumer whose accept always throws the error Exceptions.wrap builds from the
 * value. Loading the class also builds an encoder spec that nests Payload annotations with tags 2
 * and 3.
 */
package unnamed;

public final class ThrowingBiConsumerBasic implements ThrowingBiConsumer {
   public static final ThrowingBiConsumerBasic INSTANCE = new ThrowingBiConsumerBasic();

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
