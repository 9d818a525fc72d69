/*
 * Enum verifiers that a message's schema table names for its enum fields.
 */
package unnamed;

public enum FieldKind {
    UNSET,
    OPTIONAL,
    PLAIN
}
