/*
 * Packs many unrelated deferred actions into one Runnable. A byte kind picks a branch of run(),
 * and three Object slots carry that branch's arguments, which are cast back to their real types
 * only when the task runs. The constructors fix the kind and the slot order, so a caller must pair
 * each kind with the argument types its branch expects, or run() fails with a ClassCastException.
 * The branches cover listener callbacks, camera and encoder session steps, a web page message
 * check, printer bridge commands and file export. Each branch ends with return, and any throwable
 * leaves run() unwrapped through rethrowUnchecked.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Range;
import android.util.Size;
import android.webkit.WebView;

import androidx.camera.video.internal.compat.quirk.MediaCodecDefaultDataSpaceQuirk;
import androidx.camera.video.internal.compat.quirk.StopCodecAfterSurfaceRemovalCrashMediaServerQuirk;

import com.zenretix.bridge.MainActivity;

import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DispatchTask2 implements Runnable {
    /**
     * Selects the branch of run(). Values 0 to 21 each have their own case, and every other value
     * falls to the default surface-cancel branch.
     */
    public final byte kind;
    /**
     * first, second and third are untyped argument slots whose meaning changes with kind; for
     * example, kind 11 keeps its Throwable in first and its ErrorSink in second.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Builds a kind 6 task: run() registers registration on gate.target and settles completer
     * either with null or with the RuntimeException that was thrown.
     */
    public DispatchTask2(Gate gate, Registration registration, Listeners completer) {
        kind = 6;
        Map<String, Object> map = Collections.emptyMap();
        first = gate;
        second = registration;
        third = completer;
    }

    @Override
    public final void run() {
        try {
            switch (kind) {
                case 0: {
                    Throwable throwable = (Throwable) first;
                    ListParser parser = (ListParser) second;
                    List<String> items = (List<String>) third;
                    // A non-null throwable wins: the listener gets onError and the list is
                    // ignored; otherwise onSuccess receives the list, which may itself be null.
                    if (throwable != null) {
                        parser.listener.onError(throwable);
                    } else {
                        parser.listener.onSuccess(items);
                    }
                    return;
                }
                case 1: {
                    CaptureCallback callback = (CaptureCallback) first;
                    Request request = (Request) second;
                    Progress progress = (Progress) third;
                    // The callback is notified under the id obtained from Codec.requestId; kinds 1
                    // and 2 differ only in whether a Progress or a MultiModeHelper is forwarded.
                    callback.onProgressed(Codec.requestId(request), progress);
                    return;
                }
                case 2: {
                    CaptureCallback callback = (CaptureCallback) first;
                    Request request = (Request) second;
                    MultiModeHelper helper = (MultiModeHelper) third;
                    callback.onResult(Codec.requestId(request), helper);
                    return;
                }
                case 3: {
                    List<CameraCapability> capabilities = (List<CameraCapability>) first;
                    StateObserver stateObserver = (StateObserver) second;
                    String cameraId = (String) third;
                    // Looks for the first capability whose camera id equals cameraId. With no
                    // match, or a capability without a lifecycle, nothing happens, and an
                    // IllegalArgumentException raised during the lookup or the call is swallowed.
                    try {
                        CameraCapability cameraCapability = null;
                        Iterator<CameraCapability> it = capabilities.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            }
                            CameraCapability next = it.next();
                            if (Objects2.areEqual(next.getCameraId(), cameraId)) {
                                cameraCapability = next;
                                break;
                            }
                        }
                        CameraCapability cameraCapability2 = cameraCapability;
                        if (cameraCapability2 != null) {
                            androidx.lifecycle.LiveData lifecycle = cameraCapability2.getStateLiveData();
                            if (lifecycle != null) {
                                lifecycle.removeObserver(stateObserver);
                                return;
                            }
                            return;
                        }
                        return;
                    } catch (IllegalArgumentException e) {
                    }
                    return;
                }
                case 4: {
                    PosBridgeController host = (PosBridgeController) first;
                    WebView webView = (WebView) second;
                    JSONObject message = (JSONObject) third;
                    Object origin;
                    try {
                        String url = webView.getUrl();
                        URI uri = new URI(url == null ? "" : url);
                        origin = uri.getScheme() + "://" + uri.getAuthority();
                    } catch (Throwable error) {
                        origin = new FailureResult(error);
                    }
                    String pageOrigin = null;
                    if (!(origin instanceof FailureResult)) {
                        pageOrigin = (String) origin;
                    }
                    // The message reaches updateOrShowDisplay only when that origin equals
                    // host.trustedOrigin, and any throwable from the display update is dropped so
                    // one bad message cannot end the task with an exception.
                    if (Objects2.areEqual(pageOrigin, (String) host.trustedOrigin)) {
                        try {
                            host.updateOrShowDisplay(message);
                        } catch (Throwable ignored) {
                        }
                    }
                    return;
                }

                case 5: {
                    Gate open = (Gate) first;
                    Runnable thenDo = (Runnable) second;
                    Runnable elseDo = (Runnable) third;
                    // Runs exactly one of the two runnables, chosen by the gate's open flag at the
                    // moment the task runs rather than when it was built; kind 8 does the same for
                    // a SecondGate.
                    if (open.open) {
                        thenDo.run();
                    } else {
                        elseDo.run();
                    }
                    return;
                }

                case 6: {
                    Gate open = (Gate) first;
                    Registration registration = (Registration) second;
                    Map<String, Object> map = Collections.emptyMap();
                    Listeners completer = (Listeners) third;
                    // Only a RuntimeException from register is passed to setException, and the
                    // completer is set to null only after a registration that returned normally;
                    // kind 7 repeats this for a SecondGate.
                    try {
                        open.target.register(registration);
                        completer.set(null);
                    } catch (RuntimeException e) {
                        completer.setException(e);
                    }
                    return;
                }

                case 7: {
                    SecondGate open = (SecondGate) first;
                    Registration registration = (Registration) second;
                    Map<String, Object> map = Collections.emptyMap();
                    Listeners completer = (Listeners) third;
                    try {
                        open.target.register(registration);
                        completer.set(null);
                    } catch (RuntimeException e) {
                        completer.setException(e);
                    }
                    return;
                }

                case 8: {
                    SecondGate open = (SecondGate) first;
                    Runnable thenDo = (Runnable) second;
                    Runnable elseDo = (Runnable) third;
                    if (open.open) {
                        thenDo.run();
                    } else {
                        elseDo.run();
                    }
                    return;
                }

                case 9: {
                    ComponentDiscoveryInitializer init = (ComponentDiscoveryInitializer) first;
                    InitCallback callback = (InitCallback) second;
                    ThreadPoolExecutor executor = (ThreadPoolExecutor) third;
                    try {
                        // A null result from FontLookup.find is turned into a RuntimeException so
                        // it takes the same path as any other failure: callback.onFailure and then
                        // executor.shutdown.
                        FontProviderResult result = FontLookup.find(init.appContext);
                        if (result == null) {
                            throw new RuntimeException("EmojiCompat font provider not available on this device.");
                        }
                        ProviderState provider = (ProviderState) result.holder;
                        // The executor is stored on the provider under its lock before load is
                        // called, and the same executor is also handed to the ResultForwarder.
                        synchronized (provider.lock) {
                            provider.executor = executor;
                        }
                        // Loading starts with a ResultForwarder wrapping the callback and
                        // executor; a throwable from load also reaches the catch below.
                        result.holder.load(new ResultForwarder(callback, executor));
                    } catch (Throwable failure) {
                        callback.onFailure(failure);
                        executor.shutdown();
                    }
                    return;
                }

                case 10: {
                    EncoderSession encoderSession = (EncoderSession) first;
                    ArrayList arrayList = (ArrayList) second;
                    Runnable afterStop = (Runnable) third;
                    // Everything in this block is skipped in state 8; in any other state the codec
                    // is stopped or flushed before the callback runs.
                    if (encoderSession.state != 8) {
                        if (!arrayList.isEmpty()) {
                            Logger2.debug(encoderSession.tag, "encoded data and input buffers are returned");
                        }
                        // Flushing, or a stop chosen by useStop, applies only to a BufferInput
                        // session that is not released, on a device without the
                        // StopCodecAfterSurfaceRemovalCrashMediaServerQuirk; every other case
                        // calls stop().
                        if ((encoderSession.input instanceof BufferInput) && !encoderSession.released && ServiceBootstrap.provider.find(StopCodecAfterSurfaceRemovalCrashMediaServerQuirk.class) == null) {
                            boolean useStop = encoderSession.useStop;
                            String tag = encoderSession.tag;
                            if (useStop) {
                                Logger2.debug(tag, "mMediaCodec.stop()");
                                encoderSession.mediaCodec.stop();
                            } else {
                                Logger2.debug(tag, "mMediaCodec.flush()");
                                encoderSession.mediaCodec.flush();
                            }
                            // flushed records that this branch handled the codec, and it later
                            // skips releaseCodec even when useStop chose stop().
                            encoderSession.flushed = true;
                        } else {
                            Logger2.debug(encoderSession.tag, "mMediaCodec.stop()");
                            encoderSession.mediaCodec.stop();
                        }
                    }
                    // The state is read only after the runnable has run, so any state change the
                    // runnable makes decides the branch below.
                    afterStop.run();
                    int stateAfterRun = encoderSession.state;
                    // State 7 goes to finishEncoding. Any other state releases the codec unless
                    // flushed, moves to state 1 and, for states 5 and 6, posts follow-up
                    // ReleaseTasks; for example, state 6 posts a kind 1 task and then a kind 0
                    // task, each stamped with its own clock reading.
                    if (stateAfterRun == 7) {
                        encoderSession.finishEncoding();
                    } else {
                        if (!encoderSession.flushed) {
                            encoderSession.releaseCodec();
                        }
                        encoderSession.setEncoderState(1);
                        if (stateAfterRun == 5 || stateAfterRun == 6) {
                            long now = encoderSession.clock.now();
                            encoderSession.executor.execute(new ReleaseTask(encoderSession, now, (byte) 1));
                            if (stateAfterRun == 6) {
                                long now2 = encoderSession.clock.now();
                                encoderSession.executor.execute(new ReleaseTask(encoderSession, now2, (byte) 0));
                            }
                        }
                    }
                    return;
                }

                case 11: {
                    ErrorSink errHandler = (ErrorSink) second;
                    String message = (String) third;
                    Throwable error = (Throwable) first;
                    // Packs the message and cause into a RequestError before reporting; the int
                    // code passed to this kind's constructor is not part of it.
                    errHandler.report(new RequestError(message, error));
                    return;
                }

                case 12: {
                    ObservableSource source = (ObservableSource) first;
                    TaskListener listener = (TaskListener) second;
                    Executor executor = (Executor) third;
                    // getClass() on listener and executor acts as a null check, throwing
                    // NullPointerException before the map is changed.
                    listener.getClass();
                    executor.getClass();
                    source.listeners.put(listener, executor);
                    // A newly added listener is sent the source's current state straight away on
                    // its own executor, so it does not wait for the next change.
                    executor.execute(new ScheduledTask(listener, source.state, (byte) 25));
                    return;
                }

                case 13: {
                    EncoderOwner owner = (EncoderOwner) first;
                    Executor callbackExecutor = (Executor) second;
                    ErrorSink errorSink = (ErrorSink) third;
                    EncoderSession session = owner.session;
                    // No callback is posted in state 8. requireNonNull lets a null errorSink
                    // escape as a NullPointerException, whereas a RejectedExecutionException from
                    // the executor is only logged.
                    if (session.state != 8) {
                        try {
                            Objects.requireNonNull(errorSink);
                            callbackExecutor.execute(new CompletionTask(errorSink, (byte) 0));
                        } catch (RejectedExecutionException e) {
                            Logger2.error(session.tag, "Unable to post to the supplied executor.", e);
                        }
                    }
                    return;
                }

                case 14: {
                    CallbackFunction callbackFunction = (CallbackFunction) first;
                    Object data = second;
                    AtomicInteger counter = ((PosHardwareBridge) third).activeJobCount;
                    // The decrement sits in finally, so activeJobCount drops by one whether invoke
                    // returns or throws.
                    try {
                        callbackFunction.invoke(new Result(data));
                    } finally {
                        counter.decrementAndGet();
                    }
                    return;
                }

                case 15: {
                    JSONObject msg = (JSONObject) first;
                    PrinterPlugin plugin = (PrinterPlugin) second;
                    String messageId = (String) third;
                    String token = msg.optString("token");
                    // Messages are ignored without any reply unless the plugin is ready, has a
                    // non-empty sessionToken and the message token equals it; a missing payload
                    // becomes an empty object.
                    if (plugin.isAllowedPage() && !StringUtils.isNullOrEmpty(plugin.token) && plugin.token.equals(token)) {
                        String action = msg.optString("action");
                        JSONObject payload = msg.optJSONObject("payload");
                        if (payload == null) {
                            payload = new JSONObject();
                        }
                        // operationLock admits one operation at a time. When tryAcquire fails, the
                        // page gets a PRINTER_BUSY error reply carrying the same message id, and
                        // the command does not wait.
                        if (!plugin.operationLock.tryAcquire()) {
                            JSONObject reply = new JSONObject().put("v", 1).put("id", messageId)
                                    .put("ok", false).put("error", new JSONObject()
                                    .put("code", "PRINTER_BUSY")
                                    .put("message", "Wait for the current printer operation."));
                            // The busy reply is delivered by evaluating a script that calls the
                            // page's reply function only if the page defines it, and the shared id
                            // lets the page match the reply to its request.
                            plugin.webView.evaluateJavascript("window.TaroPrinterReply&&window.TaroPrinterReply(" + reply + ");", null);
                        } else {
                            try {
                                JsonResultCallback callback;
                                MainActivity activity = plugin.activity;
                                PosHardwareBridge bridge = plugin.hardware;
                                if (action != null) {
                                    switch (action) {
                                        case "requestPermissions": {
                                            JSONArray permissions = payload.optJSONArray("permissions");
                                            ArrayList<String> requested = new ArrayList<>();
                                            // A missing permissions array counts as length 0,
                                            // which gives an empty request list that skips the
                                            // name check below.
                                            for (int i = 0; i < (permissions != null ? permissions.length() : 0); i++) {
                                                requested.add(permissions.optString(i));
                                            }
                                            if (!requested.isEmpty()) {
                                                for (String permission : requested) {
                                                    // Each requested name must be one of the five
                                                    // printer-related names; the first other name throws
                                                    // INVALID_PERMISSION and nothing is requested. For
                                                    // example, a list of usb and camera fails on camera.
                                                    if (!ArrayOpsKt.toSet(new String[]{"bluetooth", "bluetoothConnect", "localNetwork", "nearbyWifi", "usb"}).contains(permission)) {
                                                        throw new OfflineException("INVALID_PERMISSION", "This bridge only authorizes printer connections.", null, 4);
                                                    }
                                                }
                                            }
                                            // Asynchronous actions hand a JsonResultCallback,
                                            // built with the token and message id, to the
                                            // component that finishes the work instead of replying
                                            // here.
                                            callback = new JsonResultCallback(plugin, token, messageId, (byte) 0);
                                            plugin.permissions.request(requested, callback);
                                            return;
                                        }
                                        case "cancelBluetoothDiscovery": {
                                            // Synchronous actions reply at once through
                                            // PrinterPlugin.reply with the result of a single
                                            // call.
                                            PrinterPlugin.reply(plugin, token, messageId, bridge.cancelScan());
                                            return;
                                        }
                                        case "requestUsbPermission": {
                                            callback = new JsonResultCallback(plugin, token, messageId, (byte) 1);
                                            bridge.requestUsbPermission(payload, callback);
                                            return;
                                        }
                                        case "openAppSettings": {
                                            // Opens this app's system settings page from a
                                            // package: Uri built on the activity's package name,
                                            // then replies with opened set to true.
                                            Uri uri = Uri.parse("package:" + activity.getPackageName());
                                            activity.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri));
                                            JSONObject opened = new JSONObject().put("opened", true);
                                            PrinterPlugin.reply(plugin, token, messageId, opened);
                                            return;
                                        }
                                        case "checkAppUpdate": {
                                            PrinterPlugin.reply(plugin, token, messageId, activity.checkForUpdates());
                                            return;
                                        }
                                        case "setAppUpdateSafety": {
                                            // setAppUpdateSafety passes the payload's safe flag,
                                            // false when absent, to checkForUpdatesNow; the other
                                            // update actions read useBrowser and automatic, with
                                            // defaults of false and true.
                                            PrinterPlugin.reply(plugin, token, messageId, activity.checkForUpdatesNow(payload.optBoolean("safe", false)));
                                            return;
                                        }
                                        case "installAppUpdate": {
                                            PrinterPlugin.reply(plugin, token, messageId, activity.installUpdate(payload.optBoolean("useBrowser", false)));
                                            return;
                                        }
                                        case "deferAppUpdate": {
                                            PrinterPlugin.reply(plugin, token, messageId, activity.deferUpdate());
                                            return;
                                        }
                                        case "configureAppUpdates": {
                                            PrinterPlugin.reply(plugin, token, messageId, activity.setAutomaticUpdates(payload.optBoolean("automatic", true)));
                                            return;
                                        }
                                        case "getAppUpdateStatus": {
                                            ApkUpdater apkUpdates = activity.apkUpdates;
                                            // When apkUpdates is unset, throwUninitialized is
                                            // expected to throw; the throw null after it ends the
                                            // branch with a NullPointerException if that call ever
                                            // returns.
                                            if (apkUpdates == null) {
                                                Objects2.throwUninitialized("apkUpdates");
                                                throw null;
                                            }
                                            PrinterPlugin.reply(plugin, token, messageId, apkUpdates.getStatusJson());
                                            return;
                                        }
                                        // These three actions share one path and are queued on the
                                        // hardware bridge together with their action name.
                                        case "printReceipt":
                                        case "writePeripheral":
                                        case "openCashDrawer":
                                            callback = new JsonResultCallback(plugin, token, messageId, (byte) 2);
                                            bridge.enqueueTask(action, payload, callback);
                                            return;
                                        default:
                                            break;
                                    }
                                }
                                // A null action, or any name not listed above, is handed to a
                                // BridgeTask2 on workExecutor.
                                plugin.executor.execute(new BridgeTask2(plugin, action, payload, token, messageId, (byte) 2));
                            } catch (Exception error) {
                                // Exceptions raised while dispatching are answered as a
                                // FailureResult for the same token and message id.
                                PrinterPlugin.reply(plugin, token, messageId, new FailureResult(error));
                            }
                        }
                    }
                    return;
                }

                case 16: {
                    androidx.lifecycle.LiveData lifecycleOwner = (androidx.lifecycle.LiveData) first;
                    MediatorLiveData mediatorLiveData = (MappedValueSource) second;
                    MutableSource cameraSource = (MutableSource) third;
                    // Any observer stored under lifecycleOwner is taken out of sources first, and
                    // a null owner skips this step; the camera source is then added with a fresh
                    // forwarding observer.
                    if (lifecycleOwner != null) {
                        LiveDataObserver existingObserver = (LiveDataObserver) mediatorLiveData.sources.remove(lifecycleOwner);
                        if (existingObserver != null) {
                            existingObserver.source.removeObserver(existingObserver);
                        }
                    }
                    Owner newObserver = new Owner(mediatorLiveData, (byte) 8);
                    mediatorLiveData.addSource(cameraSource, new ForwardingObserver(newObserver, (byte) 2));
                    return;
                }

                case 17: {
                    RecorderContext targetVideoEncoderSession = (RecorderContext) first;
                    CameraRequest surfaceRequest = (CameraRequest) second;
                    SurfaceSource surfaceInput = (SurfaceSource) third;
                    // A request whose completion is already done is never configured and falls
                    // through to the warning at the end.
                    if (!surfaceRequest.completion.first.isDone()) {
                        Service2 videoEncoderSession = targetVideoEncoderSession.impl.session;
                        boolean openDataSource;
                        // A session still bound to this very request keeps its in-progress recording.
                        switch (Exceptions.toStateIndex(videoEncoderSession.state)) {
                            case 0:
                            case 2:
                            case 4:
                                openDataSource = true;
                                break;
                            case 1:
                            case 3:
                                openDataSource = videoEncoderSession.request != surfaceRequest;
                                break;
                            default:
                                // A state index outside 0 to 4 is treated as a programming error
                                // and thrown.
                                throw new IllegalStateException("State " + Registry2.stateName(videoEncoderSession.state) + " is not handled");
                        }
                        // Builds a new session from the recorder's reporter, scheduler and
                        // executor, then resolves the encoder profile for the request's
                        // registration and config.
                        if (openDataSource) {
                            RecorderImpl recorder = targetVideoEncoderSession.impl;
                            Service2 videoSession = new Service2(recorder.reporter, recorder.scheduler, recorder.executor);
                            EncoderConfigHolder config = (EncoderConfigHolder) RecorderImpl.unwrap(targetVideoEncoderSession.impl.config);
                            Registration resolution = surfaceRequest.registration;
                            ResolvedProfile profileResult = ProfileResolver.resolve(targetVideoEncoderSession.impl.profiles, resolution, config);
                            EncoderDetails targetEncoderInfo = config.encoderInfo;
                            Size resolution2 = surfaceRequest.resolution;
                            Range encoderDataSpaceState = surfaceRequest.range;
                            // The getClass() calls act as null checks on each argument before a
                            // spec supplier is built.
                            surfaceInput.getClass();
                            targetEncoderInfo.getClass();
                            resolution2.getClass();
                            encoderDataSpaceState.getClass();
                            ProfileInfo profile = profileResult.profile;
                            SpecSupplier specSupplier;
                            // With a resolved profile, the spec comes from an EncoderSourceImpl
                            // filled field by field; without one, FallbackSource works from the
                            // name, surface, encoder info, size, registration and range alone.
                            if (profile != null) {
                                String mime = profileResult.name;
                                surfaceInput.getClass();
                                targetEncoderInfo.getClass();
                                resolution2.getClass();
                                profile.getClass();
                                resolution.getClass();
                                encoderDataSpaceState.getClass();
                                EncoderSourceImpl e3 = new EncoderSourceImpl();
                                specSupplier = e3;
                                e3.mimeName = mime;
                                e3.surface = surfaceInput;
                                e3.info = targetEncoderInfo;
                                e3.size = resolution2;
                                e3.profile = profile;
                                e3.registration = resolution;
                                e3.range = encoderDataSpaceState;
                            } else {
                                specSupplier = new FallbackSource(profileResult.name, surfaceInput, targetEncoderInfo, resolution2, resolution, encoderDataSpaceState);
                            }
                            EncoderConfig videoSpec = (EncoderConfig) specSupplier.get();
                            boolean persistentRecording = targetVideoEncoderSession.impl.persistent;
                            // The DEFAULT data space is replaced only for a persistent recording
                            // on a device that reports MediaCodecDefaultDataSpaceQuirk. In that
                            // case the spec is copied field by field through DescriptorBuilder,
                            // and only dataSpace is overwritten with FALLBACK.
                            if (Objects2.areEqual(videoSpec.dataSpace, DataSpaceSpec.DEFAULT)) {
                                MediaCodecDefaultDataSpaceQuirk quirk = (MediaCodecDefaultDataSpaceQuirk) ServiceBootstrap.provider.find(MediaCodecDefaultDataSpaceQuirk.class);
                                if (persistentRecording && quirk != null) {
                                    DataSpaceSpec dataSpaceState = DataSpaceSpec.FALLBACK;
                                    DescriptorBuilder builder = new DescriptorBuilder();
                                    builder.mimeType = videoSpec.mimeType;
                                    builder.bitrate = videoSpec.bitrate;
                                    builder.frameRate = videoSpec.frameRate;
                                    builder.width = videoSpec.width;
                                    builder.height = videoSpec.height;
                                    builder.dataSpace = videoSpec.dataSpace;
                                    builder.colorRange = videoSpec.colorRange;
                                    builder.hdrFormat = videoSpec.hdrFormat;
                                    builder.gopSize = videoSpec.gopSize;
                                    builder.fallbackDataSpace = videoSpec.fallbackDataSpace;
                                    builder.dataSpace = dataSpaceState;
                                    videoSpec = builder.build();
                                }
                            }
                            CaptureOptions encoderOutputOptions;
                            // configure is allowed only from state index 0; any other state yields
                            // a FailedCaptureOptions carrying an IllegalStateException instead of
                            // throwing here.
                            if (Exceptions.toStateIndex(videoSession.state) != 0) {
                                IllegalStateException encoderReady = new IllegalStateException("configure() shouldn't be called in ".concat(Registry2.stateName(videoSession.state)));
                                encoderOutputOptions = new FailedCaptureOptions(encoderReady, (byte) 1);
                            } else {
                                // Moves the session to state 2 and binds it to this request before
                                // any future is created.
                                videoSession.state = 2;
                                videoSession.request = surfaceRequest;
                                Logger2.debug("VideoEncoderSession", "Create VideoEncoderSession: " + videoSession);
                                // Two completer and future pairs are created, one for release and
                                // one for ready-to-release; each completer links back to its
                                // future and gets a tag naming the session.
                                Listeners releasedCompleter = new Listeners();
                                releasedCompleter.cancellationFuture = new SettableResult();
                                CompleterFuture releasedFuture = new CompleterFuture(releasedCompleter);
                                releasedCompleter.future = releasedFuture;
                                releasedCompleter.tag = Exceptions.class;
                                try {
                                    videoSession.releasedCompleter = releasedCompleter;
                                    releasedCompleter.tag = "ReleasedFuture " + videoSession;
                                } catch (Exception e) {
                                    releasedFuture.fail(e);
                                }
                                videoSession.releasedFuture = releasedFuture;
                                Listeners readyCompleter = new Listeners();
                                readyCompleter.cancellationFuture = new SettableResult();
                                CompleterFuture readyFuture = new CompleterFuture(readyCompleter);
                                readyCompleter.future = readyFuture;
                                readyCompleter.tag = Exceptions.class;
                                try {
                                    videoSession.readyToReleaseCompleter = readyCompleter;
                                    readyCompleter.tag = "ReadyToReleaseFuture " + videoSession;
                                } catch (Exception e) {
                                    readyFuture.fail(e);
                                }
                                videoSession.readyToReleaseFuture = readyFuture;
                                // Starts configuration with a PreviewSession for the request and
                                // spec, and attaches a FutureListener wrapping a kind 21
                                // SessionTask on the session's sequential executor.
                                CompleterFuture configured = Completers.create(new PreviewSession(videoSession, surfaceRequest, videoSpec));
                                SessionTask onConfigured = new SessionTask(videoSession, (byte) 21);
                                Executor sessionExecutor = videoSession.sequentialExecutor;
                                configured.addListener(new FutureListener(configured, onConfigured, (byte) 0), sessionExecutor);
                                encoderOutputOptions = ListenableFutureWrapper.wrap(configured);
                            }
                            RecorderImpl currentRecorder = targetVideoEncoderSession.impl;
                            // The recorder switches to the new session immediately, before
                            // configuration finishes, and the StateUpdate listener on the
                            // recorder's scheduler follows the outcome of the options future.
                            currentRecorder.session = videoSession;
                            StateUpdate surfaceRequestCallback = new StateUpdate(targetVideoEncoderSession, videoSession, (byte) 28, false);
                            encoderOutputOptions.addListener(new FutureListener(encoderOutputOptions, surfaceRequestCallback, (byte) 0), currentRecorder.scheduler);
                            return;
                        }
                    }
                    Logger2.warn("Recorder", "Ignore the SurfaceRequest " + surfaceRequest +
                            " isServiced: " + surfaceRequest.completion.first.isDone() + " VideoEncoderSession: " + targetVideoEncoderSession.impl.session +
                            " has been configured with a persistent in-progress recording.");
                    return;
                }

                case 18: {
                    FileSaver fileSaver = (FileSaver) first;
                    Uri uri = (Uri) second;
                    FileResult file = (FileResult) third;
                    Object result;
                    try {
                        // The wt mode opens the picked document for writing and truncates it, so a
                        // shorter export leaves no old bytes behind; a null stream is turned into
                        // EXPORT_SAVE_FAILED.
                        OutputStream stream = fileSaver.activity.getContentResolver().openOutputStream(uri, "wt");
                        if (stream == null) {
                            throw new OfflineException("EXPORT_SAVE_FAILED", "Android could not open the selected file.", null, 12);
                        }
                        try {
                            stream.write(file.bytes);
                            stream.flush();
                        } catch (Throwable th3) {
                            // On a write or flush failure, the stream is closed with the original
                            // error kept, and that error is then rethrown to the outer catch.
                            Closeables.closeFinally(stream, th3);
                            throw th3;
                        }
                        stream.close();
                        // A success result reports the file name and size, for example bytes 2048
                        // for a 2048-byte file; any throwable becomes a FailureResult instead.
                        result = new JSONObject().put("saved", true).put("filename", file.name)
                                .put("bytes", file.bytes.length);
                    } catch (Throwable th) {
                        result = new FailureResult(th);
                    }
                    Object value = result;
                    // The result is handed back on the UI thread in a kind 16 BridgeTask, whether
                    // it succeeded or failed.
                    fileSaver.activity.runOnUiThread(new BridgeTask(fileSaver, value, (byte) 16));
                    return;
                }

                case 19: {
                    FileSaver fileSaver = (FileSaver) first;
                    Object data = second;
                    UsbPermissionCallback callback = (UsbPermissionCallback) third;
                    // Nothing happens once the saver is closed.
                    if (!fileSaver.closed) {
                        Throwable failure = Result.exceptionOrNull(data);
                        // A failed export clears saving and goes back to the caller as an error
                        // through the callback's bridge, port and device id.
                        if (failure != null) {
                            fileSaver.busy = false;
                            FailureResult result = new FailureResult(failure);
                            PosBridge2 bridge = callback.callbacks;
                            MessagePort port = callback.listener;
                            String messageId = callback.deviceId;
                            Throwable error = Result.exceptionOrNull(result);
                            if (error == null) {
                                bridge.postResult(port, messageId, (JSONObject) (Object) result);
                            } else {
                                bridge.postError(port, messageId, PosBridge2.toBridgeError(error));
                            }
                        } else {
                            // A produced file is kept in pendingExport, and a create-document picker
                            // opens with its MIME type and its name as the suggested title.
                            // Request code 7304 is passed to startActivityForResult, and a failure
                            // to launch goes to fileSaver.finish.
                            FileResult file = (FileResult) data;
                            fileSaver.pendingExport = file;
                            try {
                                Activity activity = fileSaver.activity;
                                Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
                                intent.addCategory("android.intent.category.OPENABLE");
                                intent.setType(file.mimeType);
                                intent.putExtra("android.intent.extra.TITLE", file.name);
                                activity.startActivityForResult(intent, 7304);
                            } catch (Exception error) {
                                fileSaver.finish(new FailureResult(error));
                            }
                        }
                    }
                    return;
                }

                case 20: {
                    ((EntryVisitor) first).visit((MapKey) second, (Map.Entry) third);
                    return;
                }

                case 21: {
                    SurfaceViewOwner impl2 = (SurfaceViewOwner) first;
                    CameraRequest request = (CameraRequest) second;
                    PreviewSession updateTransformation = (PreviewSession) third;
                    SurfaceViewState state = impl2.state;
                    state.reset();
                    // After reset, a pending resize consumes this request: the flag is cleared,
                    // the request is completed and its completer set to null, and nothing new is
                    // stored.
                    if (state.resizePending) {
                        state.resizePending = false;
                        request.complete();
                        request.completer.set(null);
                        return;
                    }
                    // Otherwise the request, session and size become current, and resized is
                    // cleared.
                    state.request = request;
                    state.session = updateTransformation;
                    Size pendingSize = request.resolution;
                    state.size = pendingSize;
                    state.resized = false;
                    // If the state is not ready, the holder is given the requested size as a fixed
                    // size so a surface of that size can be created, and the task then just
                    // returns.
                    if (!state.isReady()) {
                        Logger2.debug("SurfaceViewImpl", "Wait for new Surface creation.");
                        state.owner.view.getHolder().setFixedSize(pendingSize.getWidth(), pendingSize.getHeight());
                        return;
                    }
                    return;
                }

                default: {
                    AtomicBoolean cancelled = (AtomicBoolean) first;
                    SurfaceUpdater surfaceUpdater = (SurfaceUpdaterImpl) second;
                    SurfaceWrapper surfaceWrapper = (SurfaceWrapper) third;
                    // The cancel path is checked against the main looper; it then marks the update
                    // cancelled and drops the wrapper from both the registry list and the pending
                    // collection.
                    Checks.checkState("Surface update cancellation should only occur on main thread.", Loopers.mainLooper());
                    cancelled.set(true);
                    ((ArrayList) surfaceUpdater.registry.items).remove(surfaceWrapper);
                    surfaceUpdater.pending.remove(surfaceWrapper);
                    return;
                }
            }
        } catch (Throwable th8) {
            // Any throwable, including checked ones such as JSONException from JSONObject.put,
            // leaves run() unchanged through rethrowUnchecked, since Runnable.run cannot declare
            // them.
            throw rethrowUnchecked(th8);
        }
    }

    /**
     * Builds a kind 4 message check; only host, webView and message are kept, and router is not
     * stored.
     */
    public DispatchTask2(CustomerDisplayInterface router, PosBridgeController host, WebView webView, JSONObject message) {
        kind = 4;
        first = host;
        second = webView;
        third = message;
    }

    /**
     * Used with kind 1, where argument is a Progress, or kind 2, where it is a MultiModeHelper;
     * codec is not stored.
     */
    public DispatchTask2(CaptureCallback callback, Codec codec, Request request, Object argument, byte kind) {
        this.kind = kind;
        first = callback;
        second = request;
        third = argument;
    }

    public DispatchTask2(SecondGate gate, Registration registration, Listeners completer) {
        kind = 7;
        Map<String, Object> map = Collections.emptyMap();
        first = gate;
        second = registration;
        third = completer;
    }

    /**
     * Builds a kind 11 report; code is not stored, and the error goes in first while the sink and
     * message take second and third.
     */
    public DispatchTask2(ErrorSink errorSink, int code, String message, Throwable error) {
        kind = 11;
        second = errorSink;
        third = message;
        first = error;
    }

    /**
     * General form for the other kinds; the caller must order the slots the way the chosen branch
     * casts them.
     */
    public DispatchTask2(Object first, Object second, Object third, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is erased, so this cast is not checked at run time and the original throwable is
        // thrown as it is; the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
