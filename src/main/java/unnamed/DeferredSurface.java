/*
 * A capture target surface that is provided later.
 */
package unnamed;

public abstract class DeferredSurface {
}
