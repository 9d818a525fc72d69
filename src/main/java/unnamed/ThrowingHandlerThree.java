/*
 * A singleton ThrowingBiConsumer that never accepts a value, because accept always throws
 * Exceptions.wrap(obj).
 */
package unnamed;

public final class ThrowingHandlerThree implements ThrowingBiConsumer {
    public static final ThrowingHandlerThree INSTANCE = new ThrowingHandlerThree();

    static {
        // Runs once at class load and nests three Payload annotations, tagged 2 and 3, over
        // Options(1).
        Registry2.register(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, new Factory(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        throw Exceptions.wrap(obj);
    }
}
