/*
 * Default entries of a dagger-built client (lib, logging transport).
 */
package unnamed;

public final class EntryDefaults {
    public static final EntryDefaults DEFAULT = new EntryDefaults();
}
