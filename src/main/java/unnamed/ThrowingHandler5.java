/*
 * Singleton error handler whose onFailure always throws the exception that Exceptions.failureFor
 * builds from the data. Loading the class binds Payload four times onto an Options(1), wrapped
 * with tags 2, 3 and 4, and finishes the registration.
 */
package unnamed;

public final class ThrowingHandler5 implements ErrorHandler {
    public static final ThrowingHandler5 INSTANCE;

    static {
        INSTANCE = new ThrowingHandler5();
        final Options u = new Options(1);
        Registry2.finish(Registry2.bind(Payload.class, Registry2.tagged(Registry2.bind(Payload.class, Registry2.tagged(Registry2.bind(Payload.class, Registry2.tagged(Registry2.bind(Payload.class, u), 2)), 3)), 4)));
    }

    @Override
    public final void onFailure(final Object data, final Object context) {
        throw Exceptions.failureFor(data);
    }
}
