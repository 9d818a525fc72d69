/*
 * The Kotlin class token of a JVM class.
 */
package unnamed;

public abstract class ClassResolver {
    public static DeclarationContainer resolve(Class jClass) {
        return ReflectionHolder.kotlinClassOf(jClass);
    }
}
