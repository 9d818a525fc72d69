/*
 * Throws the exception Exceptions.wrap builds from the value and ignores context; a shared
 * INSTANCE is provided, and loading the class runs a Registry2 build.
 */
package unnamed;

public final class ExceptionErrorHandler implements ThrowingBiConsumer
{
    public static final ExceptionErrorHandler INSTANCE = new ExceptionErrorHandler();
    @Override
    public final void accept(final Object value, final Object context) {
        throw Exceptions.wrap(value);
    }
    
    public ExceptionErrorHandler() {
    }
    
    static {
        // Numbers 3 to 5 are attached in order before register is called.
        final Class<Annotated> firstKey = Annotated.class;
        final Class<Annotated> secondKey = Annotated.class;
        // The built chain is not kept.
        Registry2.register(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(secondKey, Registry2.nest(Registry2.bind(firstKey, new Factory(3)), 4)), 5)));
    }
}
