/*
 * Stand-in for CameraX's SurfaceProcessingQuirk, not the real library code: c() tells whether
 * surface processing works around the quirk.
 */
package androidx.camera.core.internal.compat.quirk;

public interface SurfaceProcessingQuirk {
    boolean c();
}
