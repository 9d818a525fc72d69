/*
 * Option keys shared by the use cases.
 */
package unnamed;

public final class OptionIds {
    public static final ConfigKey OPTION_TARGET_NAME = new ConfigKey("camerax.core.target.name", String.class, null);
}
