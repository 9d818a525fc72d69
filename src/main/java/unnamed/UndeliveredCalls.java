/*
 * Hands an element that a channel could not deliver to the channel's undelivered-element handler.
 */
package unnamed;

public abstract class UndeliveredCalls {
    /** Calls handler with element; a null handler means nobody wants it. */
    public static void call(CallbackFunction handler, Object element, Object context) {
        if (handler != null) {
            handler.invoke(element);
        }
    }
}
