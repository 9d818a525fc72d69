/*
 * Marker for an app-supplied capture request configurator option value.
 */
package unnamed;

public interface CaptureConfigurator {
}
