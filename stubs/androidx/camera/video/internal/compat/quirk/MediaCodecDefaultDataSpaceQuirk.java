/*
 * Stand-in for CameraX's MediaCodecDefaultDataSpaceQuirk, not the real library code: a quirk marker.
 */
package androidx.camera.video.internal.compat.quirk;

public final class MediaCodecDefaultDataSpaceQuirk {
}
