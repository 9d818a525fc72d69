/*
 * Facts about a video encoder (lib, CameraX VideoEncoderInfo).
 */
package unnamed;

public class EncoderDetails {
}
