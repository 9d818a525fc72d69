/*
 * Holds the lite extension schema.
 */
package unnamed;

public final class l91 {
    public static final xj a = new xj();
}
