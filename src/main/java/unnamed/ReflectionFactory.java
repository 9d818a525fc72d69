/*
 * The basic factory of Kotlin reflection objects, used when full reflection is absent.
 */
package unnamed;

public class ReflectionFactory {
}
