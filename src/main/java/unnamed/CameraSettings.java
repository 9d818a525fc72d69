package unnamed;

/** The camera's settings as the camera-info interface reports them. */
public interface CameraSettings {
}
