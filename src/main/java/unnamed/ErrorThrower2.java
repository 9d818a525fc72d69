/*
 * An ErrorHandler whose handle always throws what Exceptions.throwCorrectError returns for the
 * error, exposed as one shared INSTANCE whose class registers Annotated bindings.
 */
package unnamed;

public final class ErrorThrower2 implements ErrorHandler {
    public static final ErrorThrower2 INSTANCE = new ErrorThrower2();

    static {
        Class<Annotated> cls = Annotated.class;
        Registry2.register(Registry2.bind(Annotated.class, Registry2.withIndex(Registry2.bind(cls, new Factory(1)),
                2)));
    }

    @Override
    public final void handle(Object error, Object obj) {
        throw Exceptions.throwCorrectError(error);
    }
}
