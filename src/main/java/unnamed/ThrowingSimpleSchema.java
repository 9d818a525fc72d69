/*
 * Singleton rb0 whose a method always throws vm.g(value); loading the class runs an ex0 chain over
 * g21 with indexes 1 to 5.
 */
package unnamed;

public final class ThrowingSimpleSchema implements rb0 {
    public static final ThrowingSimpleSchema INSTANCE = new ThrowingSimpleSchema();

    static {
        ex0.k(ex0.f(g21.class,
                ex0.i(ex0.f(g21.class, ex0.i(ex0.f(g21.class, ex0.i(ex0.f(g21.class, ex0.i(ex0.f(g21.class,
                        new l11(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void a(Object value, Object context) {
        throw vm.g(value);
    }
}
