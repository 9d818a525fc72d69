/*
 * A singleton ThrowingBiConsumer that never accepts a value, because accept always throws
 * ErrorUtil.unexpectedValue(obj).
 */
package unnamed;

public final class ThrowingHandlerThree implements ThrowingBiConsumer {
    public static final ThrowingHandlerThree INSTANCE = new ThrowingHandlerThree();

    static {
        // Runs once at class load and nests three Payload annotations, tagged 2 and 3, over
        // Options(1).
        ReflectionUtil.build(ReflectionUtil.annotate(Payload.class, ReflectionUtil.withTag(ReflectionUtil.annotate(Payload.class, ReflectionUtil.withTag(ReflectionUtil.annotate(Payload.class, new Options(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        throw ErrorUtil.unexpectedValue(obj);
    }
}
