/*
 * Delivers an asynchronous outcome for one device id to a MessagePort through PosBridge2, with the
 * mode byte choosing how the argument is read and whether a permission-changed event follows.
 * Every branch returns Unit.INSTANCE. Any exception, such as a ClassCastException from an argument
 * of the wrong type, is rethrown unwrapped.
 */
package unnamed;

import org.json.JSONObject;

public final class UsbPermissionCallback implements CallbackFunction {

    /**
     * Modes 0 and 2 take a Result, and modes 3 and 4 also dispatch an event; 1 and every other
     * value post the argument as it is.
     */
    public final byte mode;
    public final PosBridge2 callbacks;
    public final MessagePort listener;
    public final String deviceId;

    public UsbPermissionCallback(PosBridge2 callbacks, MessagePort listener, String deviceId, byte mode) {
        this.mode = mode;
        this.callbacks = callbacks;
        this.listener = listener;
        this.deviceId = deviceId;
    }

    @Override
    public final Object invoke(Object object) {
        try {
            return switch (mode) {
                case 0 -> {
                    PosBridge2 posBridgeCallbacks = callbacks;
                    MessagePort messagePort = listener;
                    String deviceId = this.deviceId;
                    Result result = (Result) object;
                    Object resultValue = result.value;
                    // exceptionOrNull yields the stored failure, if any. On success the value is
                    // posted cast to JSONObject; on failure PosBridge2's description of the
                    // throwable goes to the same port and device id.
                    Throwable throwable = Result.exceptionOrNull(resultValue);
                    if (throwable == null) {
                        posBridgeCallbacks.postResult(messagePort, deviceId, (JSONObject) resultValue);
                    } else {
                        posBridgeCallbacks.postError(messagePort, deviceId, PosBridge2.toBridgeError(throwable));
                    }
                    yield Unit.INSTANCE;
                }
                case 1 -> {
                    PosBridge2 posBridgeCallbacks = callbacks;
                    MessagePort messagePort = listener;
                    String deviceId = this.deviceId;
                    posBridgeCallbacks.postResult(messagePort, deviceId, (JSONObject) object);
                    yield Unit.INSTANCE;
                }
                case 2 -> {
                    PosBridge2 posBridgeCallbacks = callbacks;
                    MessagePort messagePort = listener;
                    String deviceId = this.deviceId;
                    Result result = (Result) object;
                    Object resultValue = result.value;
                    Throwable throwable = Result.exceptionOrNull(resultValue);
                    if (throwable == null) {
                        posBridgeCallbacks.postResult(messagePort, deviceId, (JSONObject) resultValue);
                    } else {
                        posBridgeCallbacks.postError(messagePort, deviceId, PosBridge2.toBridgeError(throwable));
                    }
                    yield Unit.INSTANCE;
                }
                case 3 -> {
                    PosBridge2 posBridgeCallbacks = callbacks;
                    MessagePort messagePort = listener;
                    String deviceId = this.deviceId;
                    posBridgeCallbacks.postResult(messagePort, deviceId, (JSONObject) object);
                    // The reply is posted before the event, and the event carries the very object
                    // that was posted.
                    posBridgeCallbacks.dispatchEvent("permission-changed", (JSONObject) object);
                    yield Unit.INSTANCE;
                }
                case 4 -> {
                    PosBridge2 posBridgeCallbacks = callbacks;
                    MessagePort messagePort = listener;
                    String deviceId = this.deviceId;
                    posBridgeCallbacks.postResult(messagePort, deviceId, (JSONObject) object);
                    // Here the event wraps the posted object under a usb key, as {"usb": {...}},
                    // whereas mode 3 sends it bare.
                    JSONObject usbEvent = new JSONObject()
                            .put("usb", (JSONObject) object);
                    usbEvent.getClass();
                    posBridgeCallbacks.dispatchEvent("permission-changed", usbEvent);
                    yield Unit.INSTANCE;
                }
                default -> {
                    PosBridge2 posBridgeCallbacks = callbacks;
                    MessagePort messagePort = listener;
                    String deviceId = this.deviceId;
                    posBridgeCallbacks.postResult(messagePort, deviceId, (JSONObject) object);
                    yield Unit.INSTANCE;
                }
            };
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
