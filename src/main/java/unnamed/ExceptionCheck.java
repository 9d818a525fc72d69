/*
 * Encoder whose accept always throws the failure built from the calculation. Its static
 * block registers a nested validator schema when the class loads.
 */
package unnamed;

public final class ExceptionCheck implements ThrowingBiConsumer {
    public static final ExceptionCheck INSTANCE = new ExceptionCheck();

    @Override
    public final void accept(Object calculation, Object reporter) {
        throw Exceptions.wrap(calculation);
    }

    static {
        Registry2.register(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(Annotated.class, new Factory(1)), 2)), 3)));
    }
}
