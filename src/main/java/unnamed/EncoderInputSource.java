/*
 * Where a video encoder takes its frames from (CameraX Encoder.EncoderInput).
 */
package unnamed;

public interface EncoderInputSource {
}
