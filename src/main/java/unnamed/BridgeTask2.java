/*
 * Packages one unit of bridge work as a Runnable whose branch is picked by the kind byte, with the
 * four Object fields reused under different types per kind and cast back in run. Kind 0 computes a
 * task and schedules a kind 1 task on the activity's UI thread, so a reply is produced in one run
 * and delivered in a second. Printer actions, token-checked requests and file decoding each end by
 * handing a result or a FailureResult onward. Every branch catches Throwable, so failures travel
 * as FailureResult values instead of escaping run.
 */
package unnamed;

import android.util.Base64;

import java.io.Serializable;

import org.json.JSONObject;

public final class BridgeTask2 implements Runnable {
    public final byte kind;
    /**
     * The owning object for each kind: a PosBridge2 for 0 and 1, a PrinterPlugin for 2, a
     * PosBridge for 3 and a FileSaver otherwise.
     */
    public final Object primary;
    /**
     * Holds the reply name for kinds 0 and 1, the printer action for 2, the caller's token for 3
     * and the Base64 file content otherwise.
     */
    public final String name;
    public final Object payload;
    public final Object extra;
    public final Object target;

    /**
     * Builds a kind 0 task; run casts the Task's computed value to JSONObject, so any other value
     * turns the reply into a FailureResult.
     */
    public BridgeTask2(PosBridge2 posBridge2, Task task, String replyName, CallbackFunction callbackFunction, MessagePort messagePort) {
        this.kind = (byte) 0;
        this.primary = posBridge2;
        this.payload = task;
        this.name = replyName;
        this.extra = callbackFunction;
        this.target = messagePort;
    }

    // kind 0 builds a bridge reply and hands it to the UI thread, kind 1 posts that reply,
    // kind 2 runs a printer action, kind 3 serves an authorised request, any other kind decodes a file.
    @Override
    public final void run() {
        Object obj;
        Object callbackPayload = null;
        String replyName;
        Object pluginCallResult;
        Throwable th;
        switch (this.kind) {
            case (byte) 0:
                obj = this.payload;
                PosBridge2 posBridge2 = (PosBridge2) this.primary;
                CallbackFunction callbackFunction = (CallbackFunction) this.extra;
                MessagePort messagePort = (MessagePort) this.target;
                Serializable serializable;
                try {
                    // Any Throwable from invoke, the JSONObject cast or buildResult lands in the
                    // catch below, so the UI side always receives either a ConnectionTask or a
                    // FailureResult.
                    Object value = ((Task) obj).invoke();
                    JSONObject resultJson = (JSONObject) value;
                    String buildResult = PosBridge2.buildResult(this.name, resultJson);
                    // The JSON is kept for the callback only when a callback exists; otherwise the
                    // ConnectionTask carries null and kind 1 skips the callback.
                    if (callbackFunction != null) {
                        callbackPayload = value;
                    }
                    serializable = new ConnectionTask(buildResult, (JSONObject) callbackPayload);
                } catch (Throwable e) {
                    serializable = new FailureResult(e);
                }
                // The other five-argument constructor takes the name last; it creates the kind 1
                // task that posts the reply on the UI thread.
                posBridge2.activity.runOnUiThread(new BridgeTask2(posBridge2, serializable, callbackFunction, messagePort, this.name));
                return;
            case (byte) 1:
                obj = this.payload;
                PosBridge2 bridge = (PosBridge2) this.primary;
                CallbackFunction resultCallback = (CallbackFunction) this.extra;
                MessagePort port = (MessagePort) this.target;
                replyName = this.name;
                // When the bridge is disabled the reply is dropped with no error and no callback.
                if (bridge.bridgeEnabled) {
                    // A failure carried over from kind 0 is sent back as a bridge error on the
                    // same port under the same name, and no message is posted.
                    th = Result.exceptionOrNull(obj);
                    if (th == null) {
                        ConnectionTask connectionTask = (ConnectionTask) obj;
                        String message = (String) connectionTask.first;
                        JSONObject callbackJson = (JSONObject) connectionTask.second;
                        // A failing postMessage is caught and reported through postError, and the
                        // callback is then skipped.
                        try {
                            port.postMessage(message);
                            pluginCallResult = Unit.INSTANCE;
                        } catch (Throwable e) {
                            pluginCallResult = new FailureResult(e);
                        }
                        th = Result.exceptionOrNull(pluginCallResult);
                        if (th != null) {
                            bridge.postError(port, replyName, PosBridge2.toBridgeError(th));
                        }
                        // The callback runs only after a successful post and only if kind 0 kept
                        // the JSON, so it never fires before the message has gone out.
                        if (!(pluginCallResult instanceof FailureResult) && callbackJson != null && resultCallback != null) {
                            resultCallback.invoke(callbackJson);
                        }
                    } else {
                        bridge.postError(port, replyName, PosBridge2.toBridgeError(th));
                    }
                }
                return;
            case (byte) 2:
                JSONObject request = (JSONObject) this.payload;
                String callbackName = (String) this.extra;
                String callbackId = (String) this.target;
                PrinterPlugin printerPlugin = (PrinterPlugin) this.primary;
                PosHardwareBridge posHardwareBridge = printerPlugin.hardware;
                String action = this.name;
                // Every matched action breaks out of this block with its result; a null or
                // unmatched action falls through to the throw, which the catch turns into a
                // FailureResult, so reply is always reached.
                handled:
                {
                    try {
                        if (action != null) {
                            switch (action) {
                                case "connectBluetoothDevice":
                                    pluginCallResult = posHardwareBridge.probeBluetooth(request);
                                    break handled;
                                case "getPermissionStatus":
                                    pluginCallResult = printerPlugin.permissions.buildStatus();
                                    break handled;
                                case "disconnectBluetoothDevice": {
                                    ConnectionPool connectionPool = posHardwareBridge.connectionManager;
                                    // The device may be nested under "device"; without it the
                                    // request itself is searched for the address, and a null
                                    // request throws here and becomes a FailureResult.
                                    JSONObject optJSONObject = request.optJSONObject("device");
                                    if (optJSONObject == null) {
                                        optJSONObject = request;
                                    }
                                    String address = PosHardwareBridge.findBluetoothAddress(optJSONObject);
                                    pluginCallResult = PosHardwareBridge.connectionToJson(connectionPool.disconnect(address));
                                    break handled;
                                }
                                case "getBluetoothConnectionStatus": {
                                    ConnectionPool connectionPool = posHardwareBridge.connectionManager;
                                    JSONObject optJSONObject = request.optJSONObject("device");
                                    if (optJSONObject == null) {
                                        optJSONObject = request;
                                    }
                                    String address = PosHardwareBridge.findBluetoothAddress(optJSONObject);
                                    ConnectionHolder connectionHolder = (ConnectionHolder) connectionPool.connections.get(address);
                                    ConnectionInfo connectionInfo;
                                    // An address with no pooled connection is reported as
                                    // disconnected with empty details, without changing the pool.
                                    if (connectionHolder != null) {
                                        connectionInfo = ConnectionPool.toInfo(connectionHolder);
                                    } else {
                                        connectionInfo = new ConnectionInfo(address, "disconnected", false, "", "");
                                    }
                                    pluginCallResult = PosHardwareBridge.connectionToJson(connectionInfo);
                                    break handled;
                                }
                                case "scanDevices":
                                    pluginCallResult = posHardwareBridge.discoverDevices(request);
                                    break handled;
                                case "getCapabilities":
                                    pluginCallResult = posHardwareBridge.getDiagnostics();
                                    break handled;
                                case "checkDevice":
                                    pluginCallResult = posHardwareBridge.checkTransport(request);
                                    break handled;
                                case "pairBluetoothDevice":
                                    pluginCallResult = posHardwareBridge.pairBluetoothDevice(request);
                                    break handled;
                                default:
                                    break;
                            }
                        }
                        throw new OfflineException("UNKNOWN_ACTION", "This compatibility bridge only supports printer operations.", null, 4);
                    } catch (Throwable e) {
                        pluginCallResult = new FailureResult(e);
                    }
                }
                // Sends the action's result or its FailureResult back under the caller's callback
                // name and id.
                PrinterPlugin.reply(printerPlugin, callbackName, callbackId, pluginCallResult);
                return;
            case (byte) 3:
                obj = this.primary;
                String token = this.name;
                ErrorCallback errorCallback = (ErrorCallback) this.payload;
                JSONObject requestJson = (JSONObject) this.extra;
                String requestId = (String) this.target;
                PosBridge posBridge = (PosBridge) obj;
                // The request is served only if the bridge has a non-empty token, the given token
                // equals it and the current page is allowed; any other case, or any throw while
                // dispatching, ends in errorCallback.release.
                if (!StringUtils.isEmpty(posBridge.token) && Objects2.areEqual(token, posBridge.token) && posBridge.isAllowedPage()) {
                    try {
                        PosBridge2 guard = posBridge.guard;
                        ResultChannel resultChannel = new ResultChannel(errorCallback, posBridge, requestId, token);
                        // Both callbacks share one ResultChannel carrying the error callback,
                        // request id and token, and differ only by their mode byte.
                        guard.handleRequest(requestJson, true, new ChannelCallback(resultChannel, (byte) 0), new ChannelCallback(resultChannel, (byte) 1));
                    } catch (Throwable e) {
                        errorCallback.release();
                    }
                } else {
                    errorCallback.release();
                }
                return;
            default:
                FileSaver fileSaver = (FileSaver) this.primary;
                String fileName = (String) this.payload;
                JSONObject options = (JSONObject) this.extra;
                UsbPermissionCallback usbPermissionCallback = (UsbPermissionCallback) this.target;
                try {
                    // Flag 2 is Base64.NO_WRAP; malformed input throws IllegalArgumentException,
                    // which becomes a FailureResult just like a rejected validation.
                    byte[] decode = Base64.decode(this.name, 2);
                    // options must be non-null here, since optString is called on it; a null
                    // options throws and is caught as a FailureResult.
                    String validated = ReportValidator.validateReport(decode, fileName, options.optString("mimeType"));
                    pluginCallResult = new FileResult(fileName, validated, decode, usbPermissionCallback);
                } catch (Throwable e) {
                    pluginCallResult = new FailureResult(e);
                }
                // Success or failure alike is delivered on the UI thread by a DispatchTask2 in
                // mode 19, together with the USB permission callback.
                fileSaver.activity.runOnUiThread(new DispatchTask2(fileSaver, pluginCallResult, usbPermissionCallback, (byte) 19));
                return;
        }
    }

    /**
     * Builds a kind 1 task; payload holds either a ConnectionTask with the reply text and optional
     * callback JSON, or a FailureResult.
     */
    public BridgeTask2(PosBridge2 posBridge2, Serializable serializable, CallbackFunction callbackFunction, MessagePort messagePort, String replyName) {
        this.kind = (byte) 1;
        this.primary = posBridge2;
        this.payload = serializable;
        this.extra = callbackFunction;
        this.target = messagePort;
        this.name = replyName;
    }

    /**
     * General constructor for kinds 2, 3 and the file branch; each argument must sit in the slot
     * that run casts it from for that kind.
     */
    public BridgeTask2(Object primary, String name, Object payload, Object extra, Object target, byte kind) {
        this.kind = kind;
        this.primary = primary;
        this.name = name;
        this.payload = payload;
        this.extra = extra;
        this.target = target;
    }
}
