/*
 * Always-throwing handler: accept throws whatever Exceptions.wrap builds from the first argument
 * and ignores the second.
 */
package unnamed;

public final class ThrowingHandler1 implements ThrowingBiConsumer {
    public static final ThrowingHandler1 INSTANCE;

    @Override
    public final void accept(Object obj, Object obj2) {
        throw Exceptions.wrap(obj);
    }

    static {
        ThrowingHandler1 throwingHandler1 = new ThrowingHandler1();
        INSTANCE = throwingHandler1;
        // Runs once at class initialization, after INSTANCE is set. It registers three nested
        // Annotated bindings around Factory(1), with indices 2 and 3.
        Registry2.register(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, new Factory(1)), 2)), 3)));
    }
}
