/*
 * A singleton bi-consumer whose accept throws the Exceptions.wrap result for its first argument.
 */
package unnamed;

public final class ClassRefThrowerC implements ThrowingBiConsumer {
    public static final ClassRefThrowerC INSTANCE = new ClassRefThrowerC();

    static {
        // Registers a single level: Annotated.class bound to Factory(1), nested with 2, then bound
        // again.
        Registry2.register(
                Registry2.bind(
                        Annotated.class,
                        Registry2.nest(
                                Registry2.bind(
                                        Annotated.class, new Factory(1)),
                                2)));
    }

    @Override
    public final void accept(Object throwable, Object second) {
        throw Exceptions.wrap(throwable);
    }
}
