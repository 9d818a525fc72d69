/*
 * The default session configuration of a use case: no surfaces, no callbacks.
 */
package unnamed;

public final class DefaultValues {
    public static final DefaultValues INSTANCE = new DefaultValues();
}
