/*
 * Singleton rb0 whose a method always throws vm.g(value); loading the class runs an ex0 chain over
 * vb1 with indexes 1 to 3.
 */
package unnamed;

public final class ThrowingNestedSchema implements rb0 {
    public static final ThrowingNestedSchema INSTANCE = new ThrowingNestedSchema();

    static {
        ex0.k(ex0.g(vb1.class, ex0.j(ex0.g(vb1.class, ex0.j(ex0.g(vb1.class, new jb1(1)), 2)), 3)));
    }

    @Override
    public final void a(Object value, Object context) {
        throw vm.g(value);
    }
}
