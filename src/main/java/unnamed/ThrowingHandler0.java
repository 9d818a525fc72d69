/*
 * Always-throwing handler: accept throws what Exceptions.wrap builds from its first argument.
 */
package unnamed;

public final class ThrowingHandler0 implements ThrowingBiConsumer {
    public static final ThrowingHandler0 INSTANCE;

    @Override
    public final void accept(Object obj, Object obj2) {
        throw Exceptions.wrap(obj);
    }

    static {
        ThrowingHandler0 throwingHandler0 = new ThrowingHandler0();
        INSTANCE = throwingHandler0;
        // Registers a single Annotated binding, once, at class initialization.
        Registry2.register(Registry2.bind(Annotated.class, new Factory(1)));
    }
}
