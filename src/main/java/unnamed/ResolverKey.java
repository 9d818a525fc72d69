/*
 * Key that resolves a camera binding (lib, camera): resolve builds the value from the camera and
 * the binding's two arguments.
 */
package unnamed;

public interface ResolverKey {
    Object resolve(CameraCapability capability, Object firstArg, Object secondArg);
}
