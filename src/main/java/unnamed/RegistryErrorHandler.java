/*
 * A ThrowingBiConsumer that ignores context and throws the exception Exceptions.wrap builds from the
 * value; a shared INSTANCE is provided, and loading the class runs a PropertyChain build.
 */
package unnamed;

public final class RegistryErrorHandler implements ThrowingBiConsumer
{
    public static final RegistryErrorHandler INSTANCE = new RegistryErrorHandler();
    @Override
    public final void accept(final Object value, final Object context) {
        throw Exceptions.wrap(value);
    }
    
    public RegistryErrorHandler() {
    }
    
    static {
        // Numbers 1 to 4 are attached in order, each attach wrapping the previous step, before
        // complete is called.
        final Class<Annotated> firstKey = Annotated.class;
        final Class<Annotated> secondKey = Annotated.class;
        final Class<Annotated> thirdKey = Annotated.class;
        // The built chain is not kept.
        Registry2.register(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(thirdKey, Registry2.nest(Registry2.bind(secondKey, Registry2.nest(Registry2.bind(firstKey, new Factory(1)), 2)), 3)), 4)));
    }
}
