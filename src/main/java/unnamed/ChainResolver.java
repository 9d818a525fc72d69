/*
 * Follows a chain of CameraCapability objects through self() until it reaches a FrameInfo, then
 * returns that FrameInfo's getProperty of key. It returns null when self() returns the same object, or
 * when capability is null.
 */
package unnamed;

public abstract class ChainResolver {

    public static Object resolve(CameraCapability capability, MetadataKey2 key) {
        if (capability instanceof FrameInfo) {
            return ((FrameInfo) capability).getProperty(key);
        } else {
            CameraCapability next;
            if (capability instanceof CameraCapability) {

                CameraCapability current = (CameraCapability) capability;
                next = current.self();
                if (next != capability) {
                    next = current.self();
                    return resolve(next, key);
                }
            }

            return null;
        }
    }

}
