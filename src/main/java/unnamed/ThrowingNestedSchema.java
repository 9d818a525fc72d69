/*
 * Singleton ThrowingBiConsumer whose accept always throws Exceptions.wrap(value); loading the class runs a Registry2 chain over
 * Annotated with indexes 1 to 3.
 */
package unnamed;

public final class ThrowingNestedSchema implements ThrowingBiConsumer {
    public static final ThrowingNestedSchema INSTANCE = new ThrowingNestedSchema();

    static {
        Registry2.register(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, new Factory(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object value, Object context) {
        throw Exceptions.wrap(value);
    }
}
