/*
 * Key a shared component is resolved under (lib, Firebase/ML Kit components).
 */
package unnamed;

public final class ComponentLock {
}
