/*
 * Exposes an enabled flag and a SelfReturningAdapter of settings.
 */
package unnamed;

public interface ConfigSource {
    boolean isEnabled();

    SelfReturningAdapter getSettings();
}
