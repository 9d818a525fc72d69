/*
 * Holds a shared empty ConfigData and a mutable static active one, which starts null.
 */
package unnamed;

public abstract class ConfigHolder {
    public static final ConfigData EMPTY = new ConfigData(null, null, null);
    public static ConfigData active;
}
