/*
 * The owner of the classSimpleName property that ReflectiveProperty refers to.
 */
package unnamed;

public final class SimpleNameFunction {
}
