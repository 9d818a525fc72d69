/*
 * A position over an empty list: it has no element before or after it.
 */
package unnamed;

public final class ListCursor {
}
