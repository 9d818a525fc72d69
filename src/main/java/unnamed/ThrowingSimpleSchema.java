/*
 * Singleton ThrowingBiConsumer whose accept always throws Exceptions.wrap(value); loading the class
 * runs a Registry2 chain over Annotated with indexes 1 to 5.
 */
package unnamed;

public final class ThrowingSimpleSchema implements ThrowingBiConsumer {
    public static final ThrowingSimpleSchema INSTANCE = new ThrowingSimpleSchema();

    static {
        Registry2.register(Registry2.bind(Annotated.class,
                Registry2.nest(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class,
                        new Factory(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void accept(Object value, Object context) {
        throw Exceptions.wrap(value);
    }
}
