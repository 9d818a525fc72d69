/*
 * Error handler whose accept always rethrows its first argument as an unchecked exception; loading
 * the class also registers an Annotated entry through Registry2.
 */
package unnamed;

public final class NoopBiConsumer2 implements ErrorHandler {
    public static final NoopBiConsumer2 INSTANCE = new NoopBiConsumer2();

    static {
        Class<Annotated> annotatedClass = Annotated.class;
        Registry2.register(Registry2.create(Annotated.class, Registry2.withArg(Registry2.create(annotatedClass, new Factory(1)), 2)));
    }

    @Override
    public final void accept(Object first, Object second) {
        throw Exceptions.unchecked(first);
    }
}
