/*
 * Consumer whose accept always throws the exception built by Exceptions.wrap from its first
 * argument and ignores the second. Loading the class registers a binding for Annotated.
 */
package unnamed;

public final class ThrowingConsumer
        implements ThrowingBiConsumer {
    public static final ThrowingConsumer INSTANCE = new ThrowingConsumer();

    @Override
    public final void accept(Object object, Object object2) {
        throw Exceptions.wrap(object);
    }

    static {
        Class<Annotated> type = Annotated.class;
        Registry2.register(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(type, new Factory(1)), 2)));
    }
}
