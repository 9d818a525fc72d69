/*
 * Shared instance whose loading FlagDefaults triggers.
 */
package unnamed;

public final class DefaultsHolder {
    public static final DefaultsHolder INSTANCE = new DefaultsHolder();
}
