/*
 * A nested message that a generated message keeps as a field.
 */
package unnamed;

public interface Extras extends MessageLite {
}
