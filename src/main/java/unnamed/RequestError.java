/*
 * An error reported to an ErrorSink (lib, CameraX): its message and cause.
 */
package unnamed;

public final class RequestError extends Exception {
    public RequestError(String message, Throwable cause) {
        super(message, cause);
    }
}
