/*
 * A frame's info that can be unwrapped to an underlying object of a given type.
 */
package unnamed;

public interface FrameInfo {
    Object getProperty(MetadataKey2 key);
}
