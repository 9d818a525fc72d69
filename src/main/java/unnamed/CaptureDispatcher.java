/*
 * Runs one of several deferred jobs, chosen by a kind byte, on a target and three arguments:
 * forwarding a camera capture completion or failure, running a printer hardware action and posting
 * its result to the UI thread, sending a printer reply into a web view as JavaScript, handing a
 * pair of maps to a consumer, answering a local register request over a socket, or releasing a
 * preview surface. All fields are fixed at construction, so the creator must pass objects whose
 * types match the chosen kind, or run fails with ClassCastException. Any throwable, checked or
 * not, leaves run unchanged through sneakyThrow.
 */
package unnamed;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.view.Surface;

import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONObject;

public final class CaptureDispatcher implements Runnable {
    public final Object second;
    public final Object third;
    public final Object fourth;
    /**
     * Selects the branch in run: 0 capture completed, 1 capture failed, 2 hardware action, 3
     * printer reply, 4 map pair, 5 socket register; any other value releases a surface.
     */
    public final byte kind;
    /**
     * The object each branch acts on; the meaning of second, third and fourth also depends on
     * kind.
     */
    public final Object target;

    public CaptureDispatcher(Object target, Object second, Object third, Object fourth, byte kind) {
        this.kind = kind;
        this.target = target;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void run() {
        try {
            switch (this.kind) {
                case 0: {
                    CameraCallbackHolder holder = (CameraCallbackHolder) this.target;
                    holder.callback.onCaptureCompleted((CameraCaptureSession) this.second, (CaptureRequest) this.third, (TotalCaptureResult) this.fourth);
                    return;
                }
                case 1: {
                    CameraCallbackHolder holder = (CameraCallbackHolder) this.target;
                    holder.callback.onCaptureFailed((CameraCaptureSession) this.second, (CaptureRequest) this.third, (CaptureFailure) this.fourth);
                    return;
                }
                case 2: {
                    PosHardwareBridge receiptBuilder = (PosHardwareBridge) this.target;
                    String action = (String) this.second;
                    JSONObject request = (JSONObject) this.third;
                    Object result;
                    try {
                        // Switching on the hash and then confirming with equals means a different
                        // string that shares one of these hashes still ends in the UNKNOWN_ACTION
                        // error.
                        switch (action.hashCode()) {
                            case -135745861:
                                if (action.equals("writePeripheral")) {
                                    JSONObject device = PosHardwareBridge.requireDevice(request);
                                    byte[] initCommand = EscPosCommands.ESC_INIT;
                                    String requestJson = request.toString();
                                    // The request is copied through its JSON text, so forcing one
                                    // copy and no cut leaves the caller's request object
                                    // unchanged.
                                    JSONObject peripheralRequest = new JSONObject(requestJson);
                                    peripheralRequest.put("copies", 1);
                                    peripheralRequest.put("cut", false);
                                    result = receiptBuilder.sendBytes(device, EscPosCommands.buildPrintData(peripheralRequest)).put("operation", "writePeripheral");
                                    break;
                                }
                                throw new OfflineException("UNKNOWN_ACTION", "Unsupported hardware action: ".concat(action), null, 4);
                            case 187440110:
                                if (action.equals("openCashDrawer")) {
                                    JSONObject device = PosHardwareBridge.requireDevice(request);
                                    SunmiPrinter sunmiPrinter = receiptBuilder.builtinPrinter;
                                    byte[] initCommand = EscPosCommands.ESC_INIT;
                                    // Pin defaults to 2 and pulse length to 50 when the request
                                    // omits them.
                                    byte[] pulse = PulseCommandEncoder.encode(request.optInt("pin", 2), request.optInt("pulseMs", 50));
                                    // Only a built-in transport with pin 2 goes through the
                                    // built-in printer; any other device, or pin 5 on a built-in
                                    // device, gets the raw pulse bytes through sendBytes.
                                    if (!SunmiPrinter.isBuiltinTransport(device) || request.optInt("pin", 2) != 2) {
                                        result = receiptBuilder.sendBytes(device, pulse).put("operation", "openCashDrawer");
                                        break;
                                    } else {
                                        result = sunmiPrinter.sendReceipt(device, pulse, true).put("operation", "openCashDrawer");
                                        break;
                                    }
                                }
                                throw new OfflineException("UNKNOWN_ACTION", "Unsupported hardware action: ".concat(action), null, 4);
                            case 1222273739:
                                if (action.equals("printReceipt")) {
                                    result = receiptBuilder.sendBytes(PosHardwareBridge.requireDevice(request), EscPosCommands.buildPrintData(request)).put("operation", "printReceipt");
                                    break;
                                }
                                throw new OfflineException("UNKNOWN_ACTION", "Unsupported hardware action: ".concat(action), null, 4);
                            default:
                                throw new OfflineException("UNKNOWN_ACTION", "Unsupported hardware action: ".concat(action), null, 4);
                        }
                    } catch (Throwable failure) {
                        // Every failure, the unknown-action error included, becomes a
                        // FailureResult, so the UI-thread task always runs once with either the
                        // JSON result or the failure.
                        result = new FailureResult(failure);
                    }
                    // The result is posted to the activity's UI thread together with the fourth
                    // argument.
                    receiptBuilder.activity.runOnUiThread(new DispatchTask2(this.fourth, result, receiptBuilder, (byte) 14));
                    return;
                }
                case 3: {
                    PrinterPlugin printerPlugin = (PrinterPlugin) this.target;
                    String sessionId = (String) this.second;
                    String requestId = (String) this.third;
                    Object outcome = this.fourth;
                    // A reply goes out only when an expected session id is set, equals the id
                    // captured with this job and the plugin is still active; otherwise the outcome
                    // is dropped without any reply.
                    if (!StringUtils.isEmpty(printerPlugin.token) && printerPlugin.token.equals(sessionId) && printerPlugin.isAllowedPage()) {
                        // ok is true unless the outcome is a FailureResult.
                        JSONObject reply = new JSONObject().put("v", 1).put("id", requestId).put("ok", !(outcome instanceof FailureResult));
                        Throwable extractError = Result.exceptionOrNull(outcome);
                        // With no error the outcome must be the JSONObject result, so it is cast
                        // and sent as is.
                        if (extractError == null) {
                            reply.put("result", (JSONObject) outcome);
                        } else {
                            Object matched = null;
                            if (extractError instanceof OfflineException) {
                                matched = extractError;
                            }
                            OfflineException offlineException = (OfflineException) matched;
                            String code;
                            // Errors that are not OfflineException, or have no code, report
                            // PRINTER_ERROR; the same fallback gives JSON null details and
                            // recoverable false.
                            if (offlineException == null || (code = offlineException.code) == null) {
                                code = "PRINTER_ERROR";
                            }
                            String message = extractError.getMessage();
                            JSONObject errorJson = new JSONObject().put("code", code).put("message", message != null ? message : "Printer operation failed.");
                            Object details;
                            if (offlineException == null || (details = offlineException.details) == null) {
                                details = JSONObject.NULL;
                            }
                            reply.put("error", errorJson.put("details", details).put("recoverable", offlineException != null ? offlineException.recoverable : false));
                        }
                        // The reply is written into the script text, and the call is guarded so
                        // nothing happens if the page has not defined the reply function.
                        printerPlugin.webView.evaluateJavascript("window.TaroPrinterReply&&window.TaroPrinterReply(" + reply + ");", null);
                    }
                    return;
                }
                case 4: {
                    ReplyContext replyContext = (ReplyContext) this.target;
                    HashMap firstMap = (HashMap) this.second;
                    OutputCallback outputCallback = (OutputCallback) this.third;
                    HashMap secondMap = (HashMap) this.fourth;
                    ResultConsumer resultConsumer = replyContext.consumer;
                    // Pending output is flushed before the consumer receives the pair of maps.
                    outputCallback.flusher.flush();
                    resultConsumer.accept(new PairPayload(firstMap, secondMap));
                    return;
                }
                case 5: {
                    Socket socket = (Socket) this.target;
                    LocalPeerService localPeerService = (LocalPeerService) this.second;
                    JSONObject registerRequest = (JSONObject) this.third;
                    JSONObject envelope = (JSONObject) this.fourth;
                    Throwable failure = null;
                    try {
                        Object registerResult;
                        try {
                            // The handler gets the request and the envelope's deviceId; a missing
                            // deviceId makes getString throw, which is caught below and becomes a
                            // FailureResult.
                            registerResult = (JSONObject) localPeerService.registerHandler.invoke(registerRequest, envelope.getString("deviceId"));
                            // A null result from the handler is treated like a failure.
                            if (registerResult == null) {
                                throw new SecurityException("Local register unavailable");
                            }
                        } catch (Throwable registerFailure) {
                            registerResult = new FailureResult(registerFailure);
                        }
                        Throwable registerError = Result.exceptionOrNull(registerResult);
                        if (registerError != null) {
                            String message = registerError.getMessage();
                            // The error message is passed through StringUtils.truncate with 300,
                            // or replaced by a fixed relay text when absent, so the peer always
                            // receives a JSON object.
                            registerResult = new JSONObject().put("error", message != null ? StringUtils.truncate(300, message) : "The server relay will retry");
                        }
                        JSONObject response = (JSONObject) registerResult;
                        // The response is always status 200, even when its body carries an error,
                        // and write failures are swallowed so the socket is still closed below.
                        try {
                            String body = localPeerService.encryptEnvelope(response).toString();
                            Charset charset = StandardCharsets.UTF_8;
                            LocalPeerService.writeHttpResponse(socket, 200, body.getBytes(charset));
                        } catch (Throwable ignored) {
                            // Failures while sending the reply are ignored.
                        }
                    } catch (Throwable caught) {
                        // The failure is recorded so closeFinally sees it alongside the socket,
                        // then rethrown.
                        failure = caught;
                        throw caught;
                    } finally {
                        // Closes the socket on every path, success or failure.
                        Closeables.closeFinally(socket, failure);
                    }
                    return;
                }
                default: {
                    TextureViewHolder textureViewHolder = (TextureViewHolder) this.target;
                    Surface surface = (Surface) this.second;
                    SurfaceListenerRef surfaceListenerRef = (SurfaceListenerRef) this.third;
                    SurfaceTextureRef surfaceTextureRef = (SurfaceTextureRef) this.fourth;
                    Logger2.log("TextureViewImpl", "Safe to release surface.");
                    PreviewSession previewSession = textureViewHolder.session;
                    // The session is detached and cleared before the surface is released.
                    if (previewSession != null) {
                        previewSession.detachSurface();
                        textureViewHolder.session = null;
                    }
                    surface.release();
                    // Listener and texture are cleared only if they are still the ones captured
                    // with this job, so replacements set after it was queued are kept.
                    if (textureViewHolder.surfaceListener == surfaceListenerRef) {
                        textureViewHolder.surfaceListener = null;
                    }
                    if (textureViewHolder.surfaceTexture == surfaceTextureRef) {
                        textureViewHolder.surfaceTexture = null;
                    }
                    return;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow lets checked throwables leave run, which cannot declare them.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
