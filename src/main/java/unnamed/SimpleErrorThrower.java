/*
 * ErrorHandler whose handle always throws DeprecationLoggers.unchecked of its first argument. On
 * class load it registers a single binding of Annotated to Factory(1), with no index levels.
 */
package unnamed;

// SimpleErrorThrower
public final class SimpleErrorThrower implements ErrorHandler {
    public static final SimpleErrorThrower INSTANCE = new SimpleErrorThrower();

    @Override
    public final void handle(Object obj, Object obj2) {
        throw DeprecationLoggers.unchecked(obj);
    }

    static {
        TypeRegistry.register(TypeRegistry.bind(Annotated.class, new Factory(1)));
    }
}
