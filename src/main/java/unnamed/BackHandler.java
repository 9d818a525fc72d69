/*
 * Handles a back gesture forwarded by BackInvokedCallbackAdapter.
 */
package unnamed;

public interface BackHandler {
    void handleBack();
}
