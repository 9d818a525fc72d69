package unnamed;

/** The camera's zoom state, as the camera-info interface reports it. */
public interface ZoomState {
}
