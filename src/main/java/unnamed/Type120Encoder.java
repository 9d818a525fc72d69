/*
 * The encoder registered for Type120 in MultiModeHelper: its accept always rethrows its first
 * argument as an unchecked exception; loading the class also registers an Annotated entry through
 * Registry2.
 */
package unnamed;

public final class Type120Encoder implements ThrowingBiConsumer {
    public static final Type120Encoder INSTANCE = new Type120Encoder();

    static {
        Class<Annotated> annotatedClass = Annotated.class;
        Registry2.register(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(annotatedClass, new Factory(1)), 2)));
    }

    @Override
    public final void accept(Object first, Object second) {
        throw Exceptions.wrap(first);
    }
}
