/*
 * Picks the encoder profile for a recording (lib, CameraX VideoConfigUtil.resolveVideoMimeInfo):
 * the default video MIME type with the camera's profile, if any.
 */
package unnamed;

public final class ProfileResolver {
    private ProfileResolver() {
    }

    public static ResolvedProfile resolve(ProfileInfo profiles, Registration registration, EncoderConfigHolder config) {
        return new ResolvedProfile("video/avc", profiles);
    }
}
