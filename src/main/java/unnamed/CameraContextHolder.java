package unnamed;

/** Holds the camera context last attached through CameraCapability.attachContext. */
public final class CameraContextHolder {
    public static CameraContext context;

    private CameraContextHolder() {
    }
}
