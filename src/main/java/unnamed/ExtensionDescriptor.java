/*
 * The descriptor of an extension field.
 */
package unnamed;

public interface ExtensionDescriptor {
}
