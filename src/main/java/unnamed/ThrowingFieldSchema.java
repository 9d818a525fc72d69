/*
 * Singleton ThrowingBiConsumer whose accept always throws the exception that Exceptions.wrap builds from the value.
 * Loading the class runs a Registry2 chain over Annotated with indexes 1 through 8.
 */
package unnamed;

public final class ThrowingFieldSchema implements ThrowingBiConsumer {
    public static final ThrowingFieldSchema INSTANCE = new ThrowingFieldSchema();

    static {
        Registry2.register(Registry2.bind(Annotated.class,
                Registry2.nest(Registry2.bind(Annotated.class,
                Registry2.nest(Registry2.bind(Annotated.class,
                Registry2.nest(Registry2.bind(Annotated.class,
                Registry2.nest(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class,
                        new Factory(1)), 2)), 3)), 4)), 5)), 6)), 7)),
                8)));
    }

    @Override
    public final void accept(Object value, Object context) {
        throw Exceptions.wrap(value);
    }
}
