/*
 * An element delivered by a resume, with the handler to call if the resume is cancelled.
 */
package unnamed;

public final class UndeliveredPair {
    public final CallbackFunction handler;
    public final Object element;

    public UndeliveredPair(CallbackFunction handler, Object element) {
        this.handler = handler;
        this.element = element;
    }
}
