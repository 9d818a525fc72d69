/*
 * Creates a component from a component registry (lib, Firebase/ML Kit ComponentFactory).
 */
package unnamed;

public interface ComponentSource {
    Object createComponent(ComponentRegistry registry);
}
