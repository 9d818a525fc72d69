/*
 * Always-throwing handler: accept throws what Exceptions.wrap builds from its first argument and
 * ignores the second.
 */
package unnamed;

public final class ThrowingHandler22 implements ThrowingBiConsumer {
    public static final ThrowingHandler22 INSTANCE;

    @Override
    public final void accept(Object obj, Object obj2) {
        throw Exceptions.wrap(obj);
    }

    static {
        ThrowingHandler22 throwingHandler22 = new ThrowingHandler22();
        INSTANCE = throwingHandler22;
        // Runs once at class initialization, after INSTANCE is set. It registers three nested
        // Annotated bindings with indices 2 and 3.
        Registry2.register(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, new Factory(1)), 2)), 3)));
    }
}
