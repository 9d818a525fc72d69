/*
 * Registers, once at class initialization, a three-level chain of Annotated entries around
 * Options(1) with indices 2 and 3; accept always throws the exception that Exceptions.unexpected
 * builds from its first argument.
 */
package unnamed;

public final class ReflectionRegistryC implements ThrowingBiConsumer {
    public static final ReflectionRegistryC INSTANCE = new ReflectionRegistryC();

    public ReflectionRegistryC() {
    }

    static {
        // Registers a chain of nested Annotated types.
        Registry2.register(Registry2.bind(Annotated.class,
                Registry2.nest(Registry2.bind(Annotated.class,
                Registry2.nest(Registry2.bind(Annotated.class, new Factory(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object first, Object second) {
        throw Exceptions.wrap(first);
    }

}
