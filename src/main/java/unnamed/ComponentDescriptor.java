/*
 * A component's descriptor (lib, Firebase/ML Kit components).
 */
package unnamed;

public class ComponentDescriptor {
}
