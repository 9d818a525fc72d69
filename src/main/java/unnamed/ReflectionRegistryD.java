/*
 * Registers, once at class initialization, a five-level chain of Payload entries. The innermost
 * entry wraps PayloadOptions(1), and each outer level adds the next payload index, from 2 to 5.
 * Its accept always throws the exception that Exceptions.unexpected builds from first.
 */
package unnamed;

public final class ReflectionRegistryD implements ThrowingBiConsumer {
    public static final ReflectionRegistryD INSTANCE = new ReflectionRegistryD();

    public ReflectionRegistryD() {
    }

    static {
        // Registers a chain of nested Payload types.
        Registry2.register(Registry2.bind(Annotated.class,
                Registry2.nest(Registry2.bind(Annotated.class,
                Registry2.nest(Registry2.bind(Annotated.class,
                Registry2.nest(Registry2.bind(Annotated.class,
                Registry2.nest(Registry2.bind(Annotated.class, new Factory(1)),
                        2)), 3)), 4)), 5)));
    }

    @Override
    public final void accept(Object first, Object second) {
        throw Exceptions.wrap(first);
    }

}
