/*
 * Marker for what declares Kotlin members: a class or a package (KDeclarationContainer).
 */
package unnamed;

public interface DeclarationContainer {
}
