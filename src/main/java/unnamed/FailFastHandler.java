/*
 * An error handler with one shared instance. fail always throws the value wrapped by
 * Exceptions.wrap and ignores the context. Loading the class also registers a binding for
 * Annotated.
 */
package unnamed;

public final class FailFastHandler implements ThrowingBiConsumer {

    public static final FailFastHandler INSTANCE = new FailFastHandler();

    static {
        Class<Annotated> type = Annotated.class;
        Registry2.register(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(type, new Factory(1)), 2)));
    }

    @Override
    public final void accept(Object value, Object context) {
        throw Exceptions.wrap(value);
    }
}
