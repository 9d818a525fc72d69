/*
 * A source of frames for an encoder surface (lib, CameraX Timebase/input).
 */
package unnamed;

public class SurfaceSource {
}
