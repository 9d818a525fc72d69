/*
 * The obfuscated Kotlin Unit holder (du0) of the bundled runtime: a is Unit's instance.
 */
package unnamed;

public final class du0 {
    public static final Unit a = Unit.INSTANCE;
}
