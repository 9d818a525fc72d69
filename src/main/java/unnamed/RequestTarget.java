/*
 * The target of a RequestBundle.
 */
package unnamed;

public interface RequestTarget {
}
