/*
 * accept always throws what Exceptions.wrapFailure builds from its first argument, ignoring the
 * second. Loading the class installs a Registry2 result of four nested register calls under chain
 * levels 2 to 4.
 */
package unnamed;

public final class ThrowingHandler6 implements ErrorHandler {
    public static final ThrowingHandler6 INSTANCE = new ThrowingHandler6();

    static {
        Class type2 = Annotated.class;
        Class type1 = Annotated.class;
        Class type0 = Annotated.class;
        Registry2.install(Registry2.register(Annotated.class, Registry2.chain(Registry2.register(type0, Registry2.chain(Registry2.register(type1, Registry2.chain(Registry2.register(type2, new Factory(1)), 2)), 3)), 4)));
    }

    @Override
    public final void accept(Object o, Object o1) {
        throw Exceptions.wrapFailure(o);
    }
}
