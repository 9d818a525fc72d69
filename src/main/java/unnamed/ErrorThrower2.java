/*
 * A ThrowingBiConsumer whose accept always throws what Exceptions.wrap returns for the
 * error, exposed as one shared INSTANCE whose class registers Annotated bindings.
 */
package unnamed;

public final class ErrorThrower2 implements ThrowingBiConsumer {
    public static final ErrorThrower2 INSTANCE = new ErrorThrower2();

    static {
        Class<Annotated> cls = Annotated.class;
        Registry2.register(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(cls, new Factory(1)),
                2)));
    }

    @Override
    public final void accept(Object error, Object obj) {
        throw Exceptions.wrap(error);
    }
}
