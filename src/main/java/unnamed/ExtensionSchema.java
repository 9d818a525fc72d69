/*
 * The schema of message extensions; ExtensionSchemas.LITE is the lite one.
 */
package unnamed;

public final class ExtensionSchema {
}
