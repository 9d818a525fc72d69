/*
 * A function of three arguments (Kotlin's Function3).
 */
package unnamed;

public interface TriFunction {
    Object invoke(Object first, Object second, Object third);
}
