/*
 * A use case's configuration: its capture type, its options and its input format (CameraX
 * UseCaseConfig).
 */
package unnamed;

public interface ConfigProvider {
    CaptureType getCaptureType();

    MutableOptions getConfig();

    int getStreamSpecId();
}
