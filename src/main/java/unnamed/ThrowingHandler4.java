/*
 * Always-throwing handler: accept throws what Exceptions.wrap builds from its first argument and
 * ignores the second.
 */
package unnamed;

public final class ThrowingHandler4 implements ThrowingBiConsumer {
    public static final ThrowingHandler4 INSTANCE;

    @Override
    public final void accept(Object obj, Object obj2) {
        throw Exceptions.wrap(obj);
    }

    static {
        ThrowingHandler4 throwingHandler4 = new ThrowingHandler4();
        INSTANCE = throwingHandler4;
        // Registers five nested Annotated bindings with indices 2 to 5, once, at class initialization.
        Registry2.register(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, new Factory(1)), 2)), 3)), 4)), 5)));
    }
}
