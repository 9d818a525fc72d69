/*
 * Describes a completer for diagnostics by the tag of the Listeners that completerRef.ref still
 * holds, or by a fixed message when that reference yields null.
 */
package unnamed;

public final class CompleterDescriber extends CompleterBase {
    public final CompleterFuture completerRef;

    public CompleterDescriber(CompleterFuture completerRef) {
        this.completerRef = completerRef;
    }

    @Override
    public final String describe() {
        Listeners listeners = (Listeners) completerRef.ref.get();
        if (listeners == null) {
            return "Completer object has been garbage collected, future will fail soon";
        } else {
            return "tag=[" + listeners.tag + "]";
        }
    }
}
