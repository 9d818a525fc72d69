/*
 * Gives the encoder profiles of the video qualities (CameraX EncoderProfilesProvider).
 */
package unnamed;

public interface ProfileProvider {
    EncoderProfile findProfile(int quality);

    boolean hasProfile(int quality);
}
