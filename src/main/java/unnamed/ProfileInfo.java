/*
 * The video part of an encoder profile (lib, CameraX VideoProfileProxy).
 */
package unnamed;

public class ProfileInfo {
    public int bitrate;
    public int frameRate;
}
