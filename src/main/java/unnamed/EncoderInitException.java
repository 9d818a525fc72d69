/*
 * A video encoder could not be set up (CameraX InvalidConfigException role).
 */
package unnamed;

public final class EncoderInitException extends Exception {
    public EncoderInitException(String message) {
        super(message);
    }
}
