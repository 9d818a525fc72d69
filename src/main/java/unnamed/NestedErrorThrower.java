/*
 * ThrowingBiConsumer whose accept always throws Exceptions.wrap of its first argument and
 * ignores the second. On class load it registers one binding for Annotated, built from ten nested
 * bind levels around Factory(1).
 */
package unnamed;

// NestedErrorThrower
public final class NestedErrorThrower implements ThrowingBiConsumer {
    public static final NestedErrorThrower INSTANCE = new NestedErrorThrower();

    @Override
    public final void accept(Object value, Object context) {
        throw Exceptions.wrap(value);
    }

    static {
        Class<Annotated> cls = Annotated.class;
        Class<Annotated> cls2 = Annotated.class;
        Class<Annotated> cls3 = Annotated.class;
        Class<Annotated> cls4 = Annotated.class;
        Class<Annotated> cls5 = Annotated.class;
        Class<Annotated> cls6 = Annotated.class;
        Class<Annotated> cls7 = Annotated.class;
        Class<Annotated> cls8 = Annotated.class;
        Class<Annotated> cls9 = Annotated.class;
        // Read from the inside out: bind(cls, Factory(1)) gets index 2, its binding to cls2 gets
        // index 3, and so on up to index 10 before the outermost bind to Annotated.class.
        Registry2.register(Registry2.bind(Annotated.class,
                Registry2.nest(Registry2.bind(cls9,
                Registry2.nest(Registry2.bind(cls8,
                Registry2.nest(Registry2.bind(cls7,
                Registry2.nest(Registry2.bind(cls6,
                Registry2.nest(Registry2.bind(cls5,
                Registry2.nest(Registry2.bind(cls4, Registry2.nest(Registry2.bind(cls3, Registry2.nest(Registry2.bind(cls2, Registry2.nest(Registry2.bind(cls, new Factory(1)), 2)), 3)), 4)), 5)), 6)), 7)),
                8)), 9)), 10)));
    }
}
