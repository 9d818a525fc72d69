/*
 * ThrowingBiConsumer whose accept always throws Exceptions.wrap of its first argument and
 * ignores the second. On class load it registers one binding for Annotated, made of three nested
 * bind levels around Factory(1) with indexes 2 and 3.
 */
package unnamed;

// ErrorThrower
public final class ErrorThrower implements ThrowingBiConsumer {
    public static final ErrorThrower INSTANCE = new ErrorThrower();

    @Override
    public final void accept(Object obj, Object obj2) {
        throw Exceptions.wrap(obj);
    }

    static {
        Class<Annotated> cls = Annotated.class;
        Class<Annotated> cls2 = Annotated.class;
        Registry2.register(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(cls2, Registry2.nest(Registry2.bind(cls, new Factory(1)), 2)), 3)));
    }
}
