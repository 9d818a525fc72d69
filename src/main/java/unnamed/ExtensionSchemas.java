/*
 * Holds the lite extension schema.
 */
package unnamed;

public final class ExtensionSchemas {
    public static final ExtensionSchema LITE = new ExtensionSchema();
}
