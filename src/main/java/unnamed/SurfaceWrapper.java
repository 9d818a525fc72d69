/*
 * A pending surface update (lib, CameraX).
 */
package unnamed;

public class SurfaceWrapper {
}
