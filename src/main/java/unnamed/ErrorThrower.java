/*
 * ErrorHandler whose handle always throws DeprecationLoggers.unchecked of its first argument and
 * ignores the second. On class load it registers one binding for Annotated, made of three nested
 * bind levels around Factory(1) with indexes 2 and 3.
 */
package unnamed;

// ErrorThrower
public final class ErrorThrower implements ErrorHandler {
    public static final ErrorThrower INSTANCE = new ErrorThrower();

    @Override
    public final void handle(Object obj, Object obj2) {
        throw DeprecationLoggers.unchecked(obj);
    }

    static {
        Class<Annotated> cls = Annotated.class;
        Class<Annotated> cls2 = Annotated.class;
        TypeRegistry.register(TypeRegistry.bind(Annotated.class, TypeRegistry.withIndex(TypeRegistry.bind(cls2, TypeRegistry.withIndex(TypeRegistry.bind(cls, new Factory(1)), 2)), 3)));
    }
}
