/*
 * Marker for how a locale is turned into a language tag.
 */
package unnamed;

public interface LocaleRule {
}
