/*
 * Error handler whose handle always throws the failure built from the calculation. Its static
 * block registers a nested validator schema when the class loads.
 */
package unnamed;

public final class ExceptionCheckB implements ErrorHandler {
    public static final ExceptionCheckB INSTANCE = new ExceptionCheckB();

    @Override
    public final void handle(Object calculation, Object reporter) {
        throw RuntimeHelpers.failure(calculation);
    }

    static {
        Validator.register(Validator.wrap(Annotated.class, Validator.tag(Validator.wrap(Annotated.class, Validator.tag(Validator.wrap(Annotated.class, new SchemaNode(1)), 2)), 3)));
    }
}
