/*
 * Stand-in for the obfuscated kotlin class du0 (kotlin.Unit), not the real code: a is Unit's
 * instance.
 */
package unnamed;

public final class du0 {
    public static final Unit a = Unit.INSTANCE;
}
