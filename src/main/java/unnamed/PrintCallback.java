/*
 * The listener PosHardwareBridge tells about hardware changes (Bluetooth connection rows as JSON).
 * PosBridge2 installs it as pendingPrintCallback.
 */
package unnamed;

public interface PrintCallback extends CallbackFunction {
}
