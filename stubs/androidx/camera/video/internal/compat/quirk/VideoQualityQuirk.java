/*
 * Stand-in for CameraX's VideoQualityQuirk, not the real library code: a quirk that turns video
 * qualities off on some devices; b(camera, quality) tells whether it turns this one off.
 */
package androidx.camera.video.internal.compat.quirk;

public interface VideoQualityQuirk {
    boolean b(Object cameraInfo, Object quality);
}
