/*
 * Verifier of an enum field's values, as the message info lists it.
 */
package unnamed;

public final class FieldVerifiers {
    public static final FieldVerifiers VERIFIER = new FieldVerifiers();
}
