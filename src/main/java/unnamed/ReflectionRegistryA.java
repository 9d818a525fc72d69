/*
 * Registers, once when the class is initialized, a four-level chain of Annotated entries built
 * around Factory(1) with indices 2 to 4. It also serves as a ThrowingBiConsumer.
 */
package unnamed;

public final class ReflectionRegistryA implements ThrowingBiConsumer {
    public static final ReflectionRegistryA INSTANCE = new ReflectionRegistryA();

    public ReflectionRegistryA() {
    }

    static {
        // Registers a chain of nested Annotated types.
        Registry2.register(Registry2.bind(Annotated.class,
                Registry2.nest(Registry2.bind(Annotated.class,
                Registry2.nest(Registry2.bind(Annotated.class,
                Registry2.nest(Registry2.bind(Annotated.class, new Factory(1)), 2)), 3)), 4)));
    }

    @Override
    public final void accept(Object first, Object second) {
        // Every call throws the exception built from first; second is not read.
        throw Exceptions.wrap(first);
    }

}
