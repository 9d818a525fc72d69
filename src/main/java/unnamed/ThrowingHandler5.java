/*
 * Singleton error handler whose accept always throws the exception that Exceptions.wrap
 * builds from the data. Loading the class binds Payload four times onto an Options(1), wrapped
 * with tags 2, 3 and 4, and finishes the registration.
 */
package unnamed;

public final class ThrowingHandler5 implements ThrowingBiConsumer {
    public static final ThrowingHandler5 INSTANCE;

    static {
        INSTANCE = new ThrowingHandler5();
        final Factory u = new Factory(1);
        Registry2.register(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, u), 2)), 3)), 4)));
    }

    @Override
    public final void accept(final Object data, final Object context) {
        throw Exceptions.wrap(data);
    }
}
