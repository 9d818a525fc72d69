/*
 * ThrowingBiConsumer whose accept always throws Exceptions.wrap of its first argument. On
 * class load it registers a single binding of Annotated to Factory(1), with no index levels.
 */
package unnamed;

// SimpleErrorThrower
public final class SimpleErrorThrower implements ThrowingBiConsumer {
    public static final SimpleErrorThrower INSTANCE = new SimpleErrorThrower();

    @Override
    public final void accept(Object obj, Object obj2) {
        throw Exceptions.wrap(obj);
    }

    static {
        Registry2.register(Registry2.bind(Annotated.class, new Factory(1)));
    }
}
