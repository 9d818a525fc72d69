/*
 * Registers a three-level Annotated binding with indices 1, 2 and 3 when the class loads, and
 * exposes a singleton whose accept always throws.
 */
package unnamed;

public final class ThrowingCallbackA implements ThrowingBiConsumer {
    public static final ThrowingCallbackA INSTANCE = new ThrowingCallbackA();

    static {
        Class<Annotated> innerType = Annotated.class;
        Class<Annotated> middleType = Annotated.class;
        Registry2.register(Registry2.bind(Annotated.class,
                Registry2.nest(Registry2.bind(middleType,
                        Registry2.nest(Registry2.bind(innerType, new Factory(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object param1, Object param2) {
        // Never returns normally: the error is built from the first argument, and the second
        // argument is ignored.
        throw Exceptions.wrap(param1);
    }
}
