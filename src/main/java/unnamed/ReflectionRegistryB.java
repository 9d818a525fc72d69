/*
 * Registers, once when the class is initialized, a seven-level chain of Annotated entries. The
 * innermost entry wraps Factory(1), and each outer level adds the next index, from 2 up to 7. As
 * a ThrowingBiConsumer it accepts nothing: accept always throws the exception that
 * Exceptions.unexpected builds from its first argument.
 */
package unnamed;

public final class ReflectionRegistryB implements ThrowingBiConsumer {
    public static final ReflectionRegistryB INSTANCE = new ReflectionRegistryB();

    public ReflectionRegistryB() {
    }

    static {
        // Registers a chain of nested Annotated types.
        Registry2.register(Registry2.bind(Annotated.class,
                Registry2.nest(Registry2.bind(Annotated.class,
                Registry2.nest(Registry2.bind(Annotated.class,
                Registry2.nest(Registry2.bind(Annotated.class,
                Registry2.nest(Registry2.bind(Annotated.class,
                Registry2.nest(Registry2.bind(Annotated.class,
                Registry2.nest(Registry2.bind(Annotated.class, new Factory(1)),
                        2)), 3)), 4)), 5)), 6)), 7)));
    }

    @Override
    public final void accept(Object first, Object second) {
        throw Exceptions.wrap(first);
    }

}
