/*
 * accept always throws what Exceptions.wrapFailure builds from its first argument, ignoring the
 * second. Loading the class installs a Registry2 result of four nested register calls under chain
 * levels 2 to 4.
 */
package unnamed;

public final class ThrowingHandler6 implements ThrowingBiConsumer {
    public static final ThrowingHandler6 INSTANCE = new ThrowingHandler6();

    static {
        Class type2 = Annotated.class;
        Class type1 = Annotated.class;
        Class type0 = Annotated.class;
        Registry2.register(Registry2.bind(Annotated.class, Registry2.nest(Registry2.bind(type0, Registry2.nest(Registry2.bind(type1, Registry2.nest(Registry2.bind(type2, new Factory(1)), 2)), 3)), 4)));
    }

    @Override
    public final void accept(Object o, Object o1) {
        throw Exceptions.wrap(o);
    }
}
