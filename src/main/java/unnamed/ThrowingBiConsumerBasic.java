/*
 * A shared consumer whose accept always throws the error ErrorUtil.unexpected builds from the
 * value. Loading the class also builds an encoder spec that nests Payload annotations with tags 2
 * and 3.
 */
package unnamed;

public final class ThrowingBiConsumerBasic implements ThrowingBiConsumer {
   public static final ThrowingBiConsumerBasic INSTANCE = new ThrowingBiConsumerBasic();

   static {
      EncoderSpec.build(EncoderSpec.withAnnotation(Payload.class,
            EncoderSpec.withTag(EncoderSpec.withAnnotation(Payload.class,
            EncoderSpec.withTag(EncoderSpec.withAnnotation(Payload.class, new Options(1)), 2)), 3)));
   }

   @Override
   public final void accept(Object value, Object target) {
      throw ErrorUtil.unexpected(value);
   }
}
