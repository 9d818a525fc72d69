/*
 * Always-throwing handler: accept throws what Exceptions.wrap builds from its first argument.
 */
package unnamed;

public final class ThrowingHandler1b implements ThrowingBiConsumer {
    public static final ThrowingHandler1b INSTANCE;

    @Override
    public final void accept(Object obj, Object obj2) {
        throw Exceptions.wrap(obj);
    }

    static {
        ThrowingHandler1b throwingHandler1b = new ThrowingHandler1b();
        INSTANCE = throwingHandler1b;
        // Registers two nested Annotated bindings with index 2, once, at class initialization.
        Registry2.register(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, new Factory(1)), 2)));
    }
}
