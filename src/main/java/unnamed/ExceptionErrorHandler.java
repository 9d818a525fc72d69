/*
 * Throws the exception Exceptions.create builds from the value and ignores context; a shared
 * INSTANCE is provided, and loading the class runs a PropertyChain build.
 */
package unnamed;

public final class ExceptionErrorHandler implements ErrorHandler
{
    public static final ExceptionErrorHandler INSTANCE = new ExceptionErrorHandler();
    @Override
    public final void handle(final Object value, final Object context) {
        throw Exceptions.create(value);
    }
    
    public ExceptionErrorHandler() {
    }
    
    static {
        // Numbers 3 to 5 are attached in order before complete is called.
        final Class<PropertyKey> firstKey = PropertyKey.class;
        final Class<PropertyKey> secondKey = PropertyKey.class;
        // The built chain is not kept.
        PropertyChain.complete(PropertyChain.attach(PropertyKey.class, PropertyChain.withNumber(PropertyChain.attach(secondKey, PropertyChain.withNumber(PropertyChain.attach(firstKey, new NumberedProperty(3)), 4)), 5)));
    }
}
