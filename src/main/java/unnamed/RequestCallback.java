/*
 * The callback of a RequestBundle.
 */
package unnamed;

public interface RequestCallback {
}
