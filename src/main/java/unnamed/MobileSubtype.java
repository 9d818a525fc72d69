/*
 * The mobile network subtype a log event was sent on.
 */
package unnamed;

public interface MobileSubtype {
}
