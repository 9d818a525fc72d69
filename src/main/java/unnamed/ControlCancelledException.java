/*
 * A camera control update was replaced before it took effect.
 */
package unnamed;

public final class ControlCancelledException extends RuntimeException {
    public ControlCancelledException(String message) {
        super(message);
    }
}
