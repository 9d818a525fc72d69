/*
 * Acts as a consumer that never completes normally: accept passes its first argument to
 * Exceptions.wrap, throws the result and ignores the second argument. Loading the class also
 * registers a nested chain of Annotated bindings.
 */
package unnamed;

public final class ErrorRethrower implements ThrowingBiConsumer {

    public static final ErrorRethrower INSTANCE = new ErrorRethrower();

    static {
        Registry2.register(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, new Factory(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        throw Exceptions.wrap(obj);
    }
}
