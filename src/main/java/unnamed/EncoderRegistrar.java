/*
 * Registers encoders into a Registry3 (lib, firebase-encoders EncoderConfig).
 */
package unnamed;

public interface EncoderRegistrar {
    void registerEncoders(Registry3 registry);
}
