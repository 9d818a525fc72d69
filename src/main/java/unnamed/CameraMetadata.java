package unnamed;

/** The camera's metadata as the camera-info interface reports it. */
public interface CameraMetadata {
}
