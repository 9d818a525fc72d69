/*
 * Registers, once when the class is initialized, a four-level chain of Annotated entries built
 * around Options(1) with indices 2 to 4. It also serves as an ErrorHandler.
 */
package unnamed;

public final class ReflectionRegistryA implements ErrorHandler {
    public static final ReflectionRegistryA INSTANCE = new ReflectionRegistryA();

    public ReflectionRegistryA() {
    }

    static {
        // Registers a chain of nested Annotated types.
        Registry2.register(Registry2.nestAnnotated(Annotated.class,
                Registry2.withIndex(Registry2.nestAnnotated(Annotated.class,
                Registry2.withIndex(Registry2.nestAnnotated(Annotated.class,
                Registry2.withIndex(Registry2.nestAnnotated(Annotated.class, new Options(1)), 2)), 3)), 4)));
    }

    @Override
    public final void accept(Object first, Object second) {
        // Every call throws the exception built from first; second is not read.
        throw Exceptions.unexpected(first);
    }

}
