/*
 * The default locale-to-tag rule.
 */
package unnamed;

public final class LocaleDefaults implements LocaleRule {
    public static final LocaleDefaults INSTANCE = new LocaleDefaults();
}
