/*
 * An ErrorHandler that ignores context and throws the exception Exceptions.create builds from the
 * value; a shared INSTANCE is provided, and loading the class runs a PropertyChain build.
 */
package unnamed;

public final class RegistryErrorHandler implements ErrorHandler
{
    public static final RegistryErrorHandler INSTANCE = new RegistryErrorHandler();
    @Override
    public final void handle(final Object value, final Object context) {
        throw Exceptions.create(value);
    }
    
    public RegistryErrorHandler() {
    }
    
    static {
        // Numbers 1 to 4 are attached in order, each attach wrapping the previous step, before
        // complete is called.
        final Class<PropertyKey> firstKey = PropertyKey.class;
        final Class<PropertyKey> secondKey = PropertyKey.class;
        final Class<PropertyKey> thirdKey = PropertyKey.class;
        // The built chain is not kept.
        PropertyChain.complete(PropertyChain.attach(PropertyKey.class, PropertyChain.withNumber(PropertyChain.attach(thirdKey, PropertyChain.withNumber(PropertyChain.attach(secondKey, PropertyChain.withNumber(PropertyChain.attach(firstKey, new NumberedProperty(1)), 2)), 3)), 4)));
    }
}
