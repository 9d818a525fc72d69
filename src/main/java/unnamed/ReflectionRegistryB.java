/*
 * Registers, once when the class is initialized, a seven-level chain of Annotated entries. The
 * innermost entry wraps Options(1), and each outer level adds the next index, from 2 up to 7. As
 * an ErrorHandler it accepts nothing: accept always throws the exception that
 * Exceptions.unexpected builds from its first argument.
 */
package unnamed;

public final class ReflectionRegistryB implements ErrorHandler {
    public static final ReflectionRegistryB INSTANCE = new ReflectionRegistryB();

    public ReflectionRegistryB() {
    }

    static {
        // Registers a chain of nested Annotated types.
        Registry2.register(Registry2.nestAnnotated(Annotated.class,
                Registry2.withIndex(Registry2.nestAnnotated(Annotated.class,
                Registry2.withIndex(Registry2.nestAnnotated(Annotated.class,
                Registry2.withIndex(Registry2.nestAnnotated(Annotated.class,
                Registry2.withIndex(Registry2.nestAnnotated(Annotated.class,
                Registry2.withIndex(Registry2.nestAnnotated(Annotated.class,
                Registry2.withIndex(Registry2.nestAnnotated(Annotated.class, new Options(1)),
                        2)), 3)), 4)), 5)), 6)), 7)));
    }

    @Override
    public final void accept(Object first, Object second) {
        throw Exceptions.unexpected(first);
    }

}
