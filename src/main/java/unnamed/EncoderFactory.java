/*
 * Makes the video encoders of a recording session (CameraX EncoderFactory).
 */
package unnamed;

public final class EncoderFactory {
}
