/*
 * ErrorHandler whose handle always throws DeprecationLoggers.unchecked of its first argument and
 * ignores the second. On class load it registers one binding for Annotated, built from ten nested
 * bind levels around Factory(1).
 */
package unnamed;

// NestedErrorThrower
public final class NestedErrorThrower implements ErrorHandler {
    public static final NestedErrorThrower INSTANCE = new NestedErrorThrower();

    @Override
    public final void handle(Object obj, Object obj2) {
        throw DeprecationLoggers.unchecked(obj);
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
        TypeRegistry.register(TypeRegistry.bind(Annotated.class,
                TypeRegistry.withIndex(TypeRegistry.bind(cls9,
                TypeRegistry.withIndex(TypeRegistry.bind(cls8,
                TypeRegistry.withIndex(TypeRegistry.bind(cls7,
                TypeRegistry.withIndex(TypeRegistry.bind(cls6,
                TypeRegistry.withIndex(TypeRegistry.bind(cls5,
                TypeRegistry.withIndex(TypeRegistry.bind(cls4, TypeRegistry.withIndex(TypeRegistry.bind(cls3, TypeRegistry.withIndex(TypeRegistry.bind(cls2, TypeRegistry.withIndex(TypeRegistry.bind(cls, new Factory(1)), 2)), 3)), 4)), 5)), 6)), 7)),
                8)), 9)), 10)));
    }
}
