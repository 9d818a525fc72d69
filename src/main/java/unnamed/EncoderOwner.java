/*
 * Owner of an encoder session (lib, CameraX EncoderImpl callback holder).
 */
package unnamed;

public class EncoderOwner {
    public EncoderSession session;
}
