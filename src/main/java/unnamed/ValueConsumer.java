/*
 * Receives the value of a background call.
 */
package unnamed;

public interface ValueConsumer {
    void accept(Object value);
}
