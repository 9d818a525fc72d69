/*
 * A resolved encoder profile (lib, CameraX MimeInfo): the MIME name and the profile, if any.
 */
package unnamed;

public final class ResolvedProfile {
    public final String name;
    public final ProfileInfo profile;

    public ResolvedProfile(String name, ProfileInfo profile) {
        this.name = name;
        this.profile = profile;
    }
}
