/*
 * An error handler with one shared instance. fail always throws the value wrapped by
 * Exceptions.wrap and ignores the context. Loading the class also registers a binding for
 * Annotated.
 */
package unnamed;

public final class FailFastHandler implements ErrorHandler {

    public static final FailFastHandler INSTANCE = new FailFastHandler();

    static {
        Class<Annotated> type = Annotated.class;
        Registry.register(Registry.bind(Annotated.class, Registry.withIndex(Registry.bind(type, new Factory(1)), 2)));
    }

    @Override
    public final void fail(Object value, Object context) {
        throw Exceptions.wrap(value);
    }
}
