/*
 * A registered extension of a message.
 */
package unnamed;

public interface GeneratedExtension {
}
