/*
 * A camera resource that is given back by release() (lib, CameraX).
 */
package unnamed;

public interface ReleaseHandle {
    void release();
}
