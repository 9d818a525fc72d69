/*
 * Holds one small action as a Runnable: a kind byte picks the action, and two untyped arguments
 * are cast inside run to whatever that case needs. The actions include releasing handles or
 * surfaces, passing observed values to listeners, answering a web page's camera permission
 * request, accepting peer sockets, queuing alarm keys and sending a busy reply. Whoever creates a
 * task must pair each kind with arguments of the types its case casts to, because a mismatch only
 * shows up as a ClassCastException when run executes. Some cases post further BridgeTask or
 * CallbackTask instances, so one action can continue on another thread or handler.
 */
package unnamed;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Surface;
import android.webkit.PermissionRequest;

import androidx.camera.view.PreviewView;

import com.zenretix.bridge.MainActivity;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public final class BridgeTask implements Runnable {
    /**
     * Picks the case in run; any value not listed, including every value above 26, falls to the
     * default case.
     */
    public final byte kind;
    public final Object first;
    public final Object second;

    /**
     * The kind comes last in the parameter list even though it is the first field declared.
     */
    public BridgeTask(Object first, Object second, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    // Runs the action selected by kind on the two captured arguments.
    @Override // java.lang.Runnable
    public final void run() {
        int i = 0;
        String currentKey = null;
        switch (this.kind) {
            // The first handle is always released and must not be null; the second is optional and
            // is released only when present.
            case 0:
                ((ReleaseHandle) this.first).release();
                ReleaseHandle releaseHandle = (ReleaseHandle) this.second;
                if (releaseHandle != null) {
                    releaseHandle.release();
                    return;
                }
                return;
            case 1:
                AdapterRegistry registry = (AdapterRegistry) this.first;
                MergeTarget mergeTarget = (MergeTarget) this.second;
                Set set = new HashSet();
                if (registry != null) {
                    set.addAll((LinkedHashSet) registry.subject);
                }
                // The call to getClass only makes this case fail with a NullPointerException when
                // sink is null.
                mergeTarget.sink.getClass();
                return;
            // Reads the current value of the MutableSource stored in valueHolder.second; if
            // nothing has been stored yet, the listener is not called at all.
            case 2:
                ValueHolder valueHolder = (ValueHolder) this.first;
                TaskListener taskListener = (TaskListener) this.second;
                ObservedValue observedValue = (ObservedValue) ((MutableSource) valueHolder.second).getValue();
                if (observedValue != null) {
                    taskListener.onUpdate(observedValue.value);
                    return;
                }
                return;
            // Works like case 2 but settles a Listeners instead: an absent wrapper fails it with
            // IllegalStateException. The null test is on the ObservedValue wrapper, so a stored
            // wrapper whose value is null still completes, with null.
            case 3:
                ValueHolder valueHolder2 = (ValueHolder) this.first;
                Listeners listeners = (Listeners) this.second;
                ObservedValue observedValue2 = (ObservedValue) ((MutableSource) valueHolder2.second).getValue();
                if (observedValue2 == null) {
                    listeners.setException(new IllegalStateException("Observable has not yet been initialized with a value."));
                    return;
                } else {
                    listeners.set(observedValue2.value);
                    return;
                }
            // Sends the given value to the listener held as the key of the map entry; the entry's
            // map value is not used.
            case 4:
                Map.Entry entry = (Map.Entry) this.first;
                ObservedValue observedValue3 = (ObservedValue) this.second;
                ((TaskListener) entry.getKey()).onUpdate(observedValue3.value);
                return;
            // Sends the JSON to the page as a "pos-peer-status" event; if the bridge was never
            // set, throwUninitialized is called and the following throw null keeps execution from
            // going on.
            case 5:
                MainActivity mainActivity = (MainActivity) this.first;
                JSONObject peerStatus = (JSONObject) this.second;
                PosBridge2 bridge = mainActivity.bridge;
                if (bridge != null) {
                    bridge.dispatchEvent("pos-peer-status", peerStatus);
                    return;
                } else {
                    Objects2.throwUninitialized("bridge");
                    throw null;
                }
            // The variable i acts as a camera-only flag. It stays 0 for an empty resource list,
            // becomes 1 for a non-empty list and drops back to 0 at the first resource other than
            // VIDEO_CAPTURE. Example: [VIDEO_CAPTURE] gives 1, while [VIDEO_CAPTURE,
            // AUDIO_CAPTURE] and [] give 0.
            case 6:
                PermissionRequest permissionRequest = (PermissionRequest) this.first;
                MainActivity activity = (MainActivity) this.second;
                List list = ArrayOpsKt.toList(permissionRequest.getResources());
                // Only a request that asks for nothing but the camera may be granted.
                if (!list.isEmpty()) {
                    i = 1;
                    if (!list.isEmpty()) {
                        Iterator it = list.iterator();
                        while (it.hasNext()) {
                            if (!Objects2.areEqual((String) it.next(), "android.webkit.resource.VIDEO_CAPTURE")) {
                                i = 0;
                                break;
                            }
                        }
                    }
                }
                Uri origin = permissionRequest.getOrigin();
                origin.getClass();
                MultiRoleWrapper multiRoleWrapper = MainActivity.sharedPool;
                // A request from an origin that isn't an app URL, or one asking for more than the
                // camera, is denied at once, before any OS permission is checked.
                if (!activity.isAppUrl(origin) || i == 0) {
                    permissionRequest.deny();
                    return;
                }
                PermissionManager permissionManager = activity.permissions;
                if (permissionManager == null) {
                    Objects2.throwUninitialized("permissions");
                    throw null;
                } else if (permissionManager.isGranted("camera")) {
                    permissionRequest.grant(new String[]{"android.webkit.resource.VIDEO_CAPTURE"});
                    return;
                } else {
                    try {
                        PermissionManager permissionManager2 = activity.permissions;
                        if (permissionManager2 != null) {
                            permissionManager2.request(ListUtils.listOf("camera"), new CallbackTask(permissionRequest, (byte) 7));
                        } else {
                            Objects2.throwUninitialized("permissions");
                            throw null;
                        }
                    } catch (Throwable unused2) {
                        permissionRequest.deny();
                        return;
                    }
                }
                return;
            // The order is the reverse of most cases: first holds the event and second holds the
            // consumer that receives it.
            case 7:
                ((StateConsumer) this.second).accept((StateEvent) this.first);
                return;
            // The Surface is released before the SurfaceTexture it was made from.
            case 8:
                ((Surface) this.first).release();
                ((SurfaceTexture) this.second).release();
                return;
            case 9:
                OfflinePosStore store = (OfflinePosStore) this.first;
                JSONObject storeEvent = (JSONObject) this.second;
                EventSink eventSink = store.host;
                // A null JSON object fails here with a NullPointerException before the host's emit
                // is reached.
                storeEvent.getClass();
                eventSink.emit(storeEvent);
                return;
            // A reply is sent only when the bridge token is non-blank, equals the connection
            // task's token and the current page is allowed; otherwise nothing is sent. The reply
            // is a failure envelope: version 1, the request id, ok false and error code
            // BRIDGE_BUSY marked recoverable, so the caller can retry.
            case 10:
                PosBridge posBridge = (PosBridge) this.first;
                ConnectionTask connectionTask = (ConnectionTask) this.second;
                if (!StringUtils.isNullOrBlank(posBridge.token) && posBridge.token.equals(connectionTask.second) && posBridge.isAllowedPage()) {
                    String requestId = (String) connectionTask.first;
                    String token = (String) connectionTask.second;
                    String busyReply;
                    try {
                        busyReply = new JSONObject().put("v", 1).put("id", connectionTask.first).put("ok", false).put("error", new JSONObject().put("code", "BRIDGE_BUSY").put("message", "The local register is saving data. Retry this operation.").put("recoverable", true)).toString();
                    } catch (JSONException e) {
                        // sneakyThrow never returns; the throw statement only satisfies the
                        // compiler, and the JSONException reaches the caller unwrapped.
                        throw sneakyThrow(e);
                    }
                    busyReply.getClass();
                    posBridge.sendReply(requestId, token, busyReply);
                    return;
                }
                return;
            // Accept loop for the peer service. It runs while the service is running and the
            // server socket is open; a failing accept, as when the socket is closed while blocked,
            // ends the task. Each accepted socket is wrapped in a ConnectionRunner of kind 5
            // inside a StartupScanTask of kind 17 and handed to the thread pool.
            case 11:
                LocalPeerService peerService = (LocalPeerService) this.first;
                ServerSocket serverSocket = (ServerSocket) this.second;
                while (true) {
                    if (!peerService.running || serverSocket.isClosed()) {
                        break;
                    }
                    Socket accept;
                    try {
                        accept = serverSocket.accept();
                    } catch (Throwable unused5) {
                        return;
                    }
                    ExecutorHolder executorHolder = peerService.executorHolder;
                    ConnectionRunner connectionRunner = new ConnectionRunner(peerService, accept, (byte) 5);
                    executorHolder.getClass();
                    ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) executorHolder.executor;
                    try {
                        threadPoolExecutor.execute(new StartupScanTask(connectionRunner, (byte) 17));
                    } catch (RejectedExecutionException unused3) {
                        try {
                            accept.close();
                        } catch (Throwable unused4) {
                        }
                    }
                }
                return;
            // Queues an alarm key unless it is the one now playing or is already waiting. When no
            // alarm is current, currentKey stays null and is compared as null. Example: current "A" with
            // queue [B]: key "A" or "B" changes nothing, while key "C" gives [B, C] and then calls
            // playNext.
            case 12:
                ((SurfaceRequestHandler) this.first).handle((CameraRequest) this.second);
                return;
            case 13:
                AdapterRegistry registry2 = (AdapterRegistry) this.first;
                CameraRequest cr = (CameraRequest) this.second;
                ((PreviewView) registry2.subject).surfaceProvider.onSurfaceRequested(cr);
                return;
            case 14:
                String key = (String) this.first;
                Context context = (Context) this.second;
                TaskQueue taskQueue = AlarmPlayer.pendingQueue;
                AlarmKey alarmKey = AlarmPlayer.current;
                if (alarmKey != null) {
                    currentKey = alarmKey.key;
                }
                if (!Objects2.areEqual(currentKey, key)) {
                    boolean isNew = true;
                    if (taskQueue == null || !taskQueue.isEmpty()) {
                        Iterator it2 = taskQueue.iterator();
                        while (it2.hasNext()) {
                            if (((AlarmKey) it2.next()).key.equals(key)) {
                                isNew = false;
                                break;
                            }
                        }
                    }
                    if (isNew) {
                        // Keeps at most ten pending entries, dropping the oldest.
                        if (taskQueue.count >= 10) {
                            taskQueue.removeFirst();
                        }
                        taskQueue.addLast(new AlarmKey(context, key));
                        AlarmPlayer.INSTANCE.playNext();
                        return;
                    }
                    return;
                }
                return;
            case 15:
                ((Executor) this.first).execute((Runnable) this.second);
                return;
            case 16:
                FileSaver fileSaver = (FileSaver) this.first;
                // Nothing is answered once the saver is closed.
                if (!fileSaver.closed) {
                    fileSaver.finish(this.second);
                    return;
                }
                return;
            case 17:
                ((FontCallback) this.first).onFontRetrieved((Typeface) this.second);
                return;
            case 18:
                CaptureOutput captureOutput = (CaptureOutput) this.first;
                ((ResultConsumer) ((AtomicReference) this.second).get()).accept(new OutputResult(captureOutput));
                return;
            // The request and pending fields are cleared only when the finishing request is the
            // same object as the current one, so a newer request is kept; any session is detached
            // either way.
            case 19:
                TextureViewHolder textureHolder = (TextureViewHolder) this.first;
                CameraRequest cameraRequest = (CameraRequest) this.second;
                CameraRequest cameraRequest2 = textureHolder.request;
                if (cameraRequest2 != null && cameraRequest2 == cameraRequest) {
                    textureHolder.request = null;
                    textureHolder.pending = null;
                }
                PreviewSession previewSession = textureHolder.session;
                if (previewSession != null) {
                    previewSession.detachSurface();
                    textureHolder.session = null;
                    return;
                }
                return;
            case 20:
                Holder holder = (Holder) this.first;
                Holder holder2 = (Holder) this.second;
                JobUtils.cancel((JobHandle) holder.value);
                JobUtils.cancel((JobHandle) holder2.value);
                return;
            case 21:
                StartupScanTask scanTask = (StartupScanTask) this.first;
                CountDownLatch countDownLatch = (CountDownLatch) this.second;
                // countDown sits in finally, so a thread waiting on the latch is released even
                // when the scan throws.
                try {
                    scanTask.run();
                    return;
                } finally {
                    countDownLatch.countDown();
                }
            case 22:
                PosUiUpdater updater = (PosUiUpdater) this.first;
                JSONObject updateEvent = (JSONObject) this.second;
                EventSink eventSink2 = updater.updateListener;
                // With no update listener set, the JSON is dropped without error.
                if (eventSink2 != null) {
                    updateEvent.getClass();
                    eventSink2.emit(updateEvent);
                    return;
                }
                return;
            case 23:
                PosUiUpdater uiUpdater = (PosUiUpdater) this.first;
                UsbPermissionCallback usbPermissionCallback = (UsbPermissionCallback) this.second;
                // The update check runs on the thread running this task, and only the callback is
                // moved to the main handler, as a BridgeTask of kind 24.
                JSONObject update = uiUpdater.checkForUpdates();
                uiUpdater.mainHandler.post(new BridgeTask(usbPermissionCallback, update, (byte) 24));
                return;
            case 24:
                ((UsbPermissionCallback) this.first).invoke((JSONObject) this.second);
                return;
            case 25:
                SerialExecutor serialExecutor = (SerialExecutor) this.first;
                Runnable runnable = (Runnable) this.second;
                // The ThreadLocal marks this thread as being inside a task while the runnable
                // runs; remove in finally clears the mark even on an exception, so the next work
                // on a pooled thread does not see it.
                ThreadLocal threadLocal = serialExecutor.inTask;
                threadLocal.set(Boolean.TRUE);
                try {
                    runnable.run();
                    return;
                } finally {
                    threadLocal.remove();
                }
            case 26:
                Stoppable stoppable = (Stoppable) this.first;
                // Stops only if the given output is still the current one by identity, so a stale
                // request cannot stop a newer output.
                if (((OutputConfigBase) this.second) == stoppable.currentOutput) {
                    stoppable.stop();
                    return;
                }
                return;
            default:
                // Drops the entry from both the store's item list and the active entries, so
                // neither keeps a reference to it.
                ListenerEntry listenerEntry = (ListenerEntry) this.first;
                ListenerRegistry listenerRegistry = (ListenerRegistryImpl) this.second;
                ((ArrayList) listenerRegistry.store.items).remove(listenerEntry);
                listenerRegistry.activeEntries.remove(listenerEntry);
                return;
        }
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the exception is thrown as it is, whatever its
        // type.
        throw (T) thrown;
    }
}
