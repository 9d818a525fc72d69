/*
 * Use-case option keys: the default session and capture configs and the capture type.
 */
package unnamed;

public interface ImageCaptureOptions {
    ConfigKey OPTION_DEFAULT_CONFIG = new ConfigKey("camerax.core.useCase.defaultSessionConfig", Object.class, null);
    ConfigKey DEFAULT_CAPTURE_CONFIG = new ConfigKey("camerax.core.useCase.defaultCaptureConfig", CaptureConfig.class, null);
    ConfigKey OPTION_CAPTURE_TYPE = new ConfigKey("camerax.core.useCase.captureType", Object.class, null);
}
