/*
 * The connection a service-connecting future yields.
 */
package unnamed;

public interface ServiceHandle {
}
