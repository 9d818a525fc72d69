/*
 * The schema of message extensions; l91.a is the lite one.
 */
package unnamed;

public final class xj {
}
