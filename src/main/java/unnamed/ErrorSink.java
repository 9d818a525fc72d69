/*
 * An encoder's callback (lib, CameraX EncoderCallback): errors, and the end of a stop.
 */
package unnamed;

public interface ErrorSink {
    void report(RequestError error);

    default void onStop() {
    }
}
