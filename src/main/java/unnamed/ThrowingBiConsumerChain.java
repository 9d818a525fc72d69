/*
 * A shared consumer whose accept always throws ErrorUtil.unexpected for the value. Class loading
 * builds an encoder spec that nests Payload annotations ten deep, starting from Options(1) and
 * wrapping tags 2 through 11 in order.
 */
package unnamed;

public final class ThrowingBiConsumerChain implements ThrowingBiConsumer {
   public static final ThrowingBiConsumerChain INSTANCE = new ThrowingBiConsumerChain();

   static {
      EncoderSpec.build(EncoderSpec.withAnnotation(Payload.class,
            EncoderSpec.withTag(EncoderSpec.withAnnotation(Payload.class,
            EncoderSpec.withTag(EncoderSpec.withAnnotation(Payload.class,
            EncoderSpec.withTag(EncoderSpec.withAnnotation(Payload.class,
            EncoderSpec.withTag(EncoderSpec.withAnnotation(Payload.class,
            EncoderSpec.withTag(EncoderSpec.withAnnotation(Payload.class,
            EncoderSpec.withTag(EncoderSpec.withAnnotation(Payload.class,
            EncoderSpec.withTag(EncoderSpec.withAnnotation(Payload.class,
            EncoderSpec.withTag(EncoderSpec.withAnnotation(Payload.class,
            EncoderSpec.withTag(EncoderSpec.withAnnotation(Payload.class,
            EncoderSpec.withTag(EncoderSpec.withAnnotation(Payload.class, new Options(1)), 2)), 3)), 4)), 5)), 6)), 7)), 8)), 9)), 10)), 11)));
   }

   @Override
   public final void accept(Object value, Object target) {
      // Callers must not expect accept to return; the target is ignored, and the value only feeds
      // the thrown error.
      throw ErrorUtil.unexpected(value);
   }
}
