/*
 * Holds the config key for the capture request configurator, typed CaptureConfigurator, whose
 * third constructor argument is null.
 */
package unnamed;

public abstract class CameraXConfigKeys {
    public static final ConfigKey option_CaptureRequest = new ConfigKey("camerax.core.appConfig.captureRequestConfigurator", CaptureConfigurator.class, null);
}
