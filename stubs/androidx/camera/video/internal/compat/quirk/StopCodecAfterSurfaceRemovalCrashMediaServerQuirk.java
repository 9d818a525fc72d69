/*
 * Stand-in for CameraX's StopCodecAfterSurfaceRemovalCrashMediaServerQuirk, not the real library
 * code: a quirk marker.
 */
package androidx.camera.video.internal.compat.quirk;

public final class StopCodecAfterSurfaceRemovalCrashMediaServerQuirk {
}
