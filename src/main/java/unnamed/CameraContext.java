package unnamed;

/** The context a camera-info implementation is attached to. */
public interface CameraContext {
}
