/*
 * A recorder's media configuration (lib, CameraX MediaSpec): encoderInfo is its encoder's facts.
 */
package unnamed;

public class EncoderConfigHolder {
    public EncoderDetails encoderInfo;
}
