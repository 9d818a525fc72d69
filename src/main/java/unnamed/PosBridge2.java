/*
 * Routes versioned JSON requests from the POS web page to native handlers and posts JSON replies
 * back over a MessagePort. handleRequest checks the envelope and refuses work while a UI reload is
 * running. It then picks a handler by action name: quick queries answer inline through postResult,
 * storage and device work is queued through dispatch onto one of four bounded thread pools, and
 * hardware, permission and scan actions pass a BridgeReply to a component that answers later. Any
 * failure is turned into an OfflineException by toBridgeError and sent through postError under the
 * same id. dispatchEvent pushes unsolicited events, and bridgeEnabled gates every outgoing
 * message.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.webkit.WebView;

import com.zenretix.bridge.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PosBridge2 {
   public final MainActivity activity;
   public final WebView webView;
   public final String origin;
   public final PermissionManager permissions;
   public final PosHardwareBridge peripherals;
   public final OrderNotifier orderNotifier;
   public final PosBridgeController customerDisplay;
   public final PosUiUpdater uiPackages;
   /**
    * One worker over a 16-slot queue, so tasks on this pool run strictly one after another in
    * submission order. At most 17 tasks (1 running plus 16 waiting) can be held before execute
    * throws RejectedExecutionException.
    */
   public final ThreadPoolExecutor singleExecutor;
   /**
    * Two workers over a 16-slot queue, so up to 18 tasks are held. It is used only for
    * localPosData sub-actions listed in lanActions, and its two tasks may run at the same time
    * with no ordering between them.
    */
   public final ThreadPoolExecutor pairExecutor;
   public final Set<String> lanActions;
   /**
    * Read by executor threads as well as the caller's thread, hence volatile. While false,
    * handleRequest ignores requests and postResult, postError and dispatchEvent send nothing.
    */
   public volatile boolean bridgeEnabled;
   /**
    * Raised by the reloadUiPackage branch before its task is queued. While true, handleRequest
    * answers every request with POS_RELOAD_BUSY instead of routing it.
    */
   public volatile boolean uiReloading;
   /**
    * Port transferred with the most recent main-frame request. It may be null, and null makes
    * dispatchEvent fall back to evaluateJavascript.
    */
   public MessagePort replyChannel;
   /**
    * Four workers over an 8-slot queue, so 12 tasks are held before rejection; only readPosCloud
    * uses it.
    */
   public final ThreadPoolExecutor cloudExecutor;
   /**
    * Two workers over a 16-slot queue, used for Bluetooth connect, pair and scan, checkDevice and
    * getCapabilities.
    */
   public final ThreadPoolExecutor deviceExecutor;

   public PosBridge2(MainActivity activity, WebView webView, String origin, PermissionManager permissions, PosHardwareBridge peripherals, OrderNotifier orderNotifier, PosBridgeController customerDisplay, PosUiUpdater uiPackages) {
      this.activity = activity;
      this.webView = webView;
      this.origin = origin;
      this.permissions = permissions;
      this.peripherals = peripherals;
      this.orderNotifier = orderNotifier;
      this.customerDisplay = customerDisplay;
      this.uiPackages = uiPackages;
      // Core and maximum sizes are equal and each queue is a bounded ArrayBlockingQueue, so no
      // pool grows past its fixed thread count. Once the threads are busy and the queue is full,
      // the default rejection policy makes execute throw RejectedExecutionException, which
      // toBridgeError reports as BRIDGE_BUSY.
      ArrayBlockingQueue<Runnable> singleQueue = new ArrayBlockingQueue<>(16);
      TimeUnit unit = TimeUnit.SECONDS;
      this.singleExecutor = new ThreadPoolExecutor(1, 1, 30L, unit, singleQueue);
      ArrayBlockingQueue<Runnable> pairQueue = new ArrayBlockingQueue<>(16);
      this.pairExecutor = new ThreadPoolExecutor(2, 2, 30L, unit, pairQueue);
      // Exact-match set tested against the nested payload.action of localPosData requests. Any
      // sub-action not in this set stays on singleExecutor.
      this.lanActions = ArrayOpsKt.toSet(new String[]{"lan-ready", "lan-pull", "lan-prepare", "lan-proxy", "lan-retry"});
      ArrayBlockingQueue<Runnable> cloudQueue = new ArrayBlockingQueue<>(8);
      this.cloudExecutor = new ThreadPoolExecutor(4, 4, 30L, unit, cloudQueue);
      ArrayBlockingQueue<Runnable> deviceQueue = new ArrayBlockingQueue<>(16);
      this.deviceExecutor = new ThreadPoolExecutor(2, 2, 30L, unit, deviceQueue);
      this.bridgeEnabled = true;
      // Installed as the last constructor step, so every field of this bridge is already assigned
      // when the peripherals object receives its listener.
      peripherals.pendingPrintCallback = new BridgeCallback(this, (byte) 1);
   }

   /**
    * Maps any throwable to the OfflineException that postError serialises. An existing
    * OfflineException passes through unchanged, so its code, message and details reach the page.
    * Memory exhaustion and executor rejection get fixed codes, and anything else becomes
    * NATIVE_ERROR. Example: a full cloudExecutor queue makes execute throw
    * RejectedExecutionException, which comes back here as BRIDGE_BUSY with the retry text.
    */
   public static OfflineException toBridgeError(Throwable error) {
      if (error instanceof OfflineException) {
         return (OfflineException)error;
      } else if (error instanceof OutOfMemoryError) {
         return new OfflineException("DEVICE_MEMORY_PRESSURE", "Android ran low on memory while processing POS data. Try again.", null, 12);
      } else if (error instanceof RejectedExecutionException) {
         return new OfflineException("BRIDGE_BUSY", "The local register is busy. Retry this operation.", null, 12);
      } else {
         // Uses generic text when getMessage is null, so the error JSON always carries a message
         // string.
         String message = error.getMessage();
         if (message == null) {
            message = "Android could not complete the hardware operation.";
         }

         return new OfflineException("NATIVE_ERROR", message, null, 12);
      }
   }

   /**
    * Converts a JSON array to a list of strings in input order. A null array yields the shared
    * empty list rather than a new list. Elements are read with optString, and entries that
    * StringUtils.isBlank flags are dropped, so the result can be shorter than the array. Example:
    * three permission names with a blank middle entry give a two-element list.
    */
   public static List<String> toStringList(JSONArray array) {
      if (array == null) {
         return java.util.Collections.emptyList();
      } else {
         ArrayList<String> list = new ArrayList<>();

         for (int index = 0; index < array.length(); index++) {
            String value = array.optString(index);
            if (StringUtils.isBlank(value)) {
               value = null;
            }

            if (value != null) {
               list.add(value);
            }
         }

         return list;
      }
   }

   // ErrorReporter.report throws the MAIN_FRAME_REQUIRED error.
   public static void requireMainFrame(boolean isMainFrame) {
      // Callers invoke this before queueing or answering. A subframe request therefore fails
      // inside handleRequest's try block and is answered by postError through toBridgeError, with
      // no task queued.
      if (!isMainFrame) {
         ErrorReporter.report("MAIN_FRAME_REQUIRED", "Offline POS storage is available only to the main register screen.", null, 4);
      }
   }

   // Flag 4 drops the callback, flag 8 runs the task on the single-thread executor.
   public static void dispatch(PosBridge2 owner, MessagePort port, String id, CallbackFunction callback, ThreadPoolExecutor executor, Task block, int flags) {
      // Worked flags: 12 sets both bits, so getPosSession passes a null executor and a null
      // callback and still runs on singleExecutor. 8 keeps the given callback, as for
      // enqueueOfflineOrder. 4 keeps the given executor, as for readPosCloud on cloudExecutor.
      // Callers passing a null executor must set bit 8, and every shown caller does.
      if ((flags & 4) != 0) {
         callback = null;
      }

      if ((flags & 8) != 0) {
         executor = owner.singleExecutor;
      }

      // execute throws RejectedExecutionException when the chosen pool and its queue are full.
      // dispatch does not catch it, so it reaches handleRequest's catch and becomes a BRIDGE_BUSY
      // error for this id.
      executor.execute(new BridgeTask2(owner, block, id, callback, port));
   }

   /**
    * Pushes an unsolicited event to the page, and sends nothing while bridgeEnabled is false. With
    * a reply channel it posts the envelope {v:1,event,payload}. Without one it runs a script that
    * fires a pos-bridge-native CustomEvent whose detail names the event under type rather than
    * event, so page code must read different keys on the two paths.
    */
   public final void dispatchEvent(String name, JSONObject payload) {
      try {
         if (this.bridgeEnabled) {
            String message = (new JSONObject()).put("v", 1).put("event", name).put("payload", payload).toString();
            MessagePort channel = this.replyChannel;
            if (channel != null) {
               try {
                  // Any failure while posting is swallowed, so a broken channel never throws out
                  // of dispatchEvent into callers such as postError or setFullscreen.
                  channel.postMessage(message);
               } catch (Throwable ignored) {
               }

            } else {
               JSONObject detail = (new JSONObject()).put("type", name).put("payload", payload);
               WebView view = this.webView;
               // detail is spliced into the script as JSON text, which JavaScript reads as an
               // object literal. No result callback is given, so the script's return value is
               // discarded.
               view.evaluateJavascript("window.dispatchEvent(new CustomEvent('pos-bridge-native',{detail:" + detail + "}));", null);
            }
         }
      } catch (JSONException e) {
         // JSONException is checked, and rethrow lets it escape unchanged without a throws clause.
         throw rethrow(e);
      }
   }

   /**
    * Builds the success envelope {v:1,id,ok:true,result}. It touches no bridge state, so the
    * gating lives in postResult.
    */
   public static String buildResult(String id, JSONObject result) {
      try {
         String json = (new JSONObject()).put("v", 1).put("id", id).put("ok", true).put("result", result).toString();
         return json;
      } catch (JSONException e) {
         throw rethrow(e);
      }
   }

   /**
    * Sends on the given port only while bridgeEnabled. Exceptions from postMessage are not caught
    * here and propagate to the caller.
    */
   public final void postResult(MessagePort port, String id, JSONObject result) {
      if (this.bridgeEnabled) {
         port.postMessage(buildResult(id, result));
      }

   }

   /**
    * Builds the error object {code,message,recoverable}, adding details when present, and posts it
    * inside {v:1,id,ok:false,error}. putOpt leaves the id key out when id is null, which happens
    * for INVALID_REQUEST replies to requests without a usable id.
    */
   public final void postError(MessagePort port, String id, OfflineException error) {
      try {
         if (this.bridgeEnabled) {
            JSONObject errorJson = (new JSONObject()).put("code", error.code).put("message", error.message).put("recoverable", error.recoverable);
            JSONObject details = (JSONObject) error.details;
            if (details != null) {
               errorJson.put("details", details);
            }

            try {
               String message = (new JSONObject()).put("v", 1).putOpt("id", id).put("ok", false).put("error", errorJson).toString();
               port.postMessage(message);
            } catch (Throwable ignored) {
            }

            // Error codes that StringChecks.contains matches against PERMISSION are also broadcast
            // as a permission-required event carrying the same error object. This runs after the
            // direct reply is attempted, and the post's failures are swallowed, so the event fires
            // even when the reply could not be sent.
            if (StringUtils.contains(error.code, "PERMISSION")) {
               this.dispatchEvent("permission-required", errorJson);
            }

         }
      } catch (JSONException e) {
         throw rethrow(e);
      }
   }

   /**
    * Entry point for each page message: port receives the reply, and transferredPort is kept only
    * for main-frame requests. The steps are: record the channel, normalise id and payload, check
    * the envelope, refuse during a UI reload, then route by action. Each path ends in an inline
    * reply, a queued task, a hand-off with a BridgeReply, or postError.
    */
   public final void handleRequest(JSONObject request, boolean isMainFrame, MessagePort transferredPort, MessagePort port) {
      if (this.bridgeEnabled) {
         if (isMainFrame) {
            // This runs before any checking, so even an invalid main-frame request replaces the
            // channel, and a null transferredPort switches events to the script path.
            this.replyChannel = transferredPort;
         }

         String id = request.optString("id");
         // optString yields empty text for a missing id. Turning blank into null lets the check
         // below treat blank and absent ids alike.
         if (StringUtils.isBlank(id)) {
            id = null;
         }

         String action = request.optString("action");
         JSONObject requestPayload = request.optJSONObject("payload");
         // A missing or non-object payload becomes an empty object, so the check below tests only
         // v, id and action.
         if (requestPayload == null) {
            requestPayload = new JSONObject();
         }

         // Example: a request with v 2, id a and action ping fails the v test and gets
         // INVALID_REQUEST under id a. A request with a blank id gets INVALID_REQUEST with no id
         // key at all.
         if (request.optInt("v", 0) == 1 && id != null && !StringUtils.isBlank(action)) {
            JSONObject payload = requestPayload;
            String requestId = id;

            try {
               // Checked before routing, so no action runs during a UI reload, read-only ones
               // included. The exception is thrown and caught at once so it follows the normal
               // postError path, and toBridgeError passes it through unchanged.
               if (this.uiReloading) {
                  throw new OfflineException("POS_RELOAD_BUSY", "POS is refreshing. Retry after the screen opens.", null, 12);
               }
            } catch (Throwable e) {
               this.postError(port, requestId, toBridgeError(e));
               return;
            }

            try {
               // String switch: each case label is the String.hashCode of an action name, and the
               // equals test inside guards against hash collisions. A mismatch breaks out to the
               // UNKNOWN_ACTION reply below.
               switch (action.hashCode()) {
                  case -2003316433:
                     if (action.equals("getImageCacheStatus")) {
                        // Inline handlers like this one run on the thread that called
                        // handleRequest and reply before it returns.
                        this.postResult(port, id, this.activity.getImageCacheStatus());
                        return;
                     }
                     break;
                  case -1966633114:
                     if (action.equals("getBarcodeScannerStatus")) {
                        // A missing scanner makes throwUninitialized throw. The error is caught at
                        // the end of the switch and reported through toBridgeError.
                        ScannerMonitor scanner = this.activity.barcodeScanner;
                        if (scanner == null) {
                           Objects2.throwUninitialized("barcodeScanner");
                           throw null;
                        }

                        this.postResult(port, id, scanner.getStatus());
                        return;
                     }
                     break;
                  case -1916690342:
                     if (action.equals("connectBluetoothDevice")) {
                        // Goes to deviceExecutor with flag 4, so no callback is attached, and the
                        // work leaves the calling thread.
                        dispatch(this, port, id, null, this.deviceExecutor, new OfflineBridgeAction(this, payload, (byte) 18), 4);
                        return;
                     }
                     break;
                  case -1912988089:
                     if (action.equals("showCustomerDisplay")) {
                        this.postResult(port, id, this.customerDisplay.showDisplay(payload));
                        return;
                     }
                     break;
                  case -1824496077:
                     if (action.equals("localPosData")) {
                        requireMainFrame(isMainFrame);
                        // LAN sub-actions named in lanActions run on the two-thread pairExecutor,
                        // so up to two can proceed at once. Every other localPosData sub-action
                        // shares singleExecutor with the offline storage tasks and runs in turn
                        // with them.
                        dispatch(this, port, id, null, this.lanActions.contains(payload.optString("action")) ? this.pairExecutor : this.singleExecutor, new OfflineBridgeAction(this, payload, (byte) 3), 4);
                        return;
                     }
                     break;
                  case -1705985673:
                     if (action.equals("startOrderNotificationStream")) {
                        // storeId defaults to 0 and sound to true when the payload lacks them.
                        this.postResult(port, id, this.activity.startOrderStream(payload.optLong("storeId", 0L), payload.optBoolean("sound", true)));
                        return;
                     }
                     break;
                  case -1682007656:
                     if (action.equals("getPosSession")) {
                        requireMainFrame(isMainFrame);
                        // Flag 12 drops the callback and forces singleExecutor, so session reads
                        // queue behind pending offline writes in submission order.
                        dispatch(this, port, id, null, null, new BridgeCommand(this, (byte) 1), 12);
                        return;
                     }
                     break;
                  case -1631555548:
                     if (action.equals("requestUsbPermission")) {
                        // Asynchronous reply: the BridgeReply built from port and id is handed
                        // over, and this method returns without posting anything itself.
                        this.peripherals.requestUsbPermission(payload, new UsbPermissionCallback(this, port, id, (byte) 4));
                        return;
                     }
                     break;
                  case -1548983380:
                     if (action.equals("setKeyboardMode")) {
                        requireMainFrame(isMainFrame);
                        this.postResult(port, id, this.activity.setKeyboardMode(payload));
                        return;
                     }
                     break;
                  case -1458249334:
                     if (action.equals("saveOfflineSnapshot")) {
                        requireMainFrame(isMainFrame);
                        dispatch(this, port, id, null, null, new OfflineBridgeAction(this, payload, (byte) 2), 12);
                        return;
                     }
                     break;
                  case -1318005421:
                     if (action.equals("enqueueOfflineOrder")) {
                        requireMainFrame(isMainFrame);
                        // Flag 8 runs the task on singleExecutor and keeps the BridgeCallback,
                        // unlike read-only offline actions, which use flag 12 and drop it.
                        dispatch(this, port, id, new BridgeCallback(this, (byte) 2), null, new OfflineBridgeAction(this, payload, (byte) 5), 8);
                        return;
                     }
                     break;
                  case -1120237935:
                     if (action.equals("getOfflineSnapshot")) {
                        requireMainFrame(isMainFrame);
                        dispatch(this, port, id, null, null, new BridgeCommand(this, (byte) 0), 12);
                        return;
                     }
                     break;
                  case -1072824584:
                     if (action.equals("deferAppUpdate")) {
                        requireMainFrame(isMainFrame);
                        this.postResult(port, id, this.activity.deferUpdate());
                        return;
                     }
                     break;
                  case -934585227:
                     if (action.equals("getOrderNotificationStatus")) {
                        this.postResult(port, id, this.orderNotifier.buildStatus());
                        return;
                     }
                     break;
                  case -902027742:
                     if (action.equals("checkAppUpdate")) {
                        requireMainFrame(isMainFrame);
                        this.postResult(port, id, this.activity.checkForUpdates());
                        return;
                     }
                     break;
                  case -876335767:
                     if (action.equals("failOfflineOrder")) {
                        requireMainFrame(isMainFrame);
                        dispatch(this, port, id, new BridgeCallback(this, (byte) 4), null, new OfflineBridgeAction(this, payload, (byte) 8), 8);
                        return;
                     }
                     break;
                  case -734570505:
                     if (action.equals("readPosCloud")) {
                        requireMainFrame(isMainFrame);
                        long startedAt = SystemClock.elapsedRealtime();
                        // The timestamp is taken on arrival, before queueing, so the task receives
                        // the request time rather than its own start time, and time spent waiting
                        // in cloudExecutor's queue is included.
                        dispatch(this, port, id, null, this.cloudExecutor, new PosReadTask(this, payload, startedAt, (byte) 0), 4);
                        return;
                     }
                     break;
                  case -643604009:
                     if (action.equals("stopOrderNotificationStream")) {
                        this.postResult(port, id, this.activity.stopOrderStream());
                        return;
                     }
                     break;
                  case -550301161:
                     if (action.equals("getPermissionStatus")) {
                        this.postResult(port, id, this.permissions.buildStatus());
                        return;
                     }
                     break;
                  case -510974360:
                     if (action.equals("disconnectBluetoothDevice")) {
                        ConnectionPool disconnectManager = this.peripherals.connectionManager;
                        JSONObject disconnectTarget = payload.optJSONObject("device");
                        // The device address comes from the nested device object when present,
                        // otherwise from the payload itself. disconnect runs on the calling
                        // thread, not on deviceExecutor.
                        this.postResult(port, id, PosHardwareBridge.connectionToJson(disconnectManager.disconnect(PosHardwareBridge.findBluetoothAddress(disconnectTarget != null ? disconnectTarget : payload))));
                        return;
                     }
                     break;
                  case -502472977:
                     if (action.equals("configureAppUpdates")) {
                        requireMainFrame(isMainFrame);
                        this.postResult(port, id, this.activity.setAutomaticUpdates(payload.optBoolean("automatic", true)));
                        return;
                     }
                     break;
                  case -501373816:
                     if (action.equals("getBluetoothConnectionStatus")) {
                        ConnectionPool statusManager = this.peripherals.connectionManager;
                        JSONObject statusTarget = payload.optJSONObject("device");
                        String address = PosHardwareBridge.findBluetoothAddress(statusTarget != null ? statusTarget : payload);
                        ConnectionHolder connection = (ConnectionHolder) statusManager.connections.get(address);
                        ConnectionInfo connectionStatus;
                        // An address with no entry in connections is reported as disconnected with
                        // empty text fields rather than as an error, so unknown devices still get
                        // a status reply.
                        if (connection != null) {
                           connectionStatus = ConnectionPool.toInfo(connection);
                        } else {
                           connectionStatus = new ConnectionInfo(address, "disconnected", false, "", "");
                        }

                        this.postResult(port, id, PosHardwareBridge.connectionToJson(connectionStatus));
                        return;
                     }
                     break;
                  case -477050236:
                     if (action.equals("enqueueOfflineMutation")) {
                        requireMainFrame(isMainFrame);
                        dispatch(this, port, id, new BridgeCallback(this, (byte) 5), null, new OfflineBridgeAction(this, payload, (byte) 9), 8);
                        return;
                     }
                     break;
                  case -465303876:
                     if (action.equals("cancelBluetoothDiscovery")) {
                        this.postResult(port, id, this.peripherals.cancelScan());
                        return;
                     }
                     break;
                  case -390261961:
                     if (action.equals("resolveOfflineOrder")) {
                        requireMainFrame(isMainFrame);
                        dispatch(this, port, id, new BridgeCallback(this, (byte) 3), null, new OfflineBridgeAction(this, payload, (byte) 7), 8);
                        return;
                     }
                     break;
                  case -335304800:
                     if (action.equals("scanDevices")) {
                        // Discovery is queued on deviceExecutor and competes for its two workers
                        // with connect, pair, checkDevice and getCapabilities.
                        dispatch(this, port, id, null, this.deviceExecutor, new OfflineBridgeAction(this, payload, (byte) 15), 4);
                        return;
                     }
                     break;
                  case -325521242:
                     if (action.equals("getAppUpdateStatus")) {
                        requireMainFrame(isMainFrame);
                        // Same rule as the scanner: an unset apkUpdates throws, and the error is
                        // reported through the catch below.
                        ApkUpdater updater = this.activity.apkUpdates;
                        if (updater == null) {
                           Objects2.throwUninitialized("apkUpdates");
                           throw null;
                        }

                        this.postResult(port, id, updater.getStatusJson());
                        return;
                     }
                     break;
                  case -284843774:
                     if (action.equals("getOfflineModeStatus")) {
                        requireMainFrame(isMainFrame);
                        dispatch(this, port, id, null, null, new BridgeCommand(this, (byte) 6), 12);
                        return;
                     }
                     break;
                  case -255398149:
                     if (action.equals("updateCustomerDisplay")) {
                        this.postResult(port, id, this.customerDisplay.updateDisplay(payload));
                        return;
                     }
                     break;
                  case -186183136:
                     if (action.equals("resolveOfflineMutation")) {
                        requireMainFrame(isMainFrame);
                        dispatch(this, port, id, new BridgeCallback(this, (byte) 6), null, new OfflineBridgeAction(this, payload, (byte) 11), 8);
                        return;
                     }
                     break;
                  case -166901383:
                     if (action.equals("reloadUiPackage")) {
                        requireMainFrame(isMainFrame);
                        // Raised before dispatch, so requests that arrive while this task waits or
                        // runs, including another reloadUiPackage, are refused with
                        // POS_RELOAD_BUSY.
                        this.uiReloading = true;
                        try {
                           dispatch(this, port, id, new BridgeCallback(this, (byte) 11), null, new OfflineBridgeAction(payload, this), 8);
                        } catch (RejectedExecutionException e) {
                           this.uiReloading = false;
                           throw e;
                        }
                        return;
                     }
                     break;
                  case -135745861:
                     if (action.equals("writePeripheral")) {
                        // The action name travels with the payload and reply into
                        // peripherals.enqueueTask. openCashDrawer and printReceipt use the same
                        // call shape.
                        this.peripherals.enqueueTask(action, payload, new UsbPermissionCallback(this, port, id, (byte) 2));
                        return;
                     }
                     break;
                  case 3441010:
                     if (action.equals("ping")) {
                        // Answers inline with the bridge origin. It skips requireMainFrame, so any
                        // frame can ping.
                        this.postResult(port, id, (new JSONObject()).put("ready", true).put("origin", this.origin));
                        return;
                     }
                     break;
                  case 138912300:
                     if (action.equals("getCapabilities")) {
                        boolean startup = payload.optBoolean("startup", false);
                        // startup defaults to false and is handed to the queued task.
                        dispatch(this, port, id, null, this.deviceExecutor, new StatusReportCallable(this, startup, (byte) 0), 4);
                        return;
                     }
                     break;
                  case 146667800:
                     if (action.equals("hideSystemKeyboard")) {
                        this.postResult(port, id, this.activity.hideSoftKeyboard());
                        return;
                     }
                     break;
                  case 168619619:
                     if (action.equals("configurePosPeers")) {
                        requireMainFrame(isMainFrame);
                        dispatch(this, port, id, new BridgeCallback(this, (byte) 8), null, new OfflineBridgeAction(this, payload, (byte) 13), 8);
                        return;
                     }
                     break;
                  case 172861997:
                     if (action.equals("saveReportFile")) {
                        requireMainFrame(isMainFrame);
                        this.activity.saveReportExport(payload, new UsbPermissionCallback(this, port, id, (byte) 0));
                        return;
                     }
                     break;
                  case 187440110:
                     if (action.equals("openCashDrawer")) {
                        this.peripherals.enqueueTask(action, payload, new UsbPermissionCallback(this, port, id, (byte) 2));
                        return;
                     }
                     break;
                  case 325454206:
                     if (action.equals("checkDevice")) {
                        dispatch(this, port, id, null, this.deviceExecutor, new OfflineBridgeAction(this, payload, (byte) 16), 4);
                        return;
                     }
                     break;
                  case 347240634:
                     if (action.equals("openAppSettings")) {
                        // If startActivity throws, the catch below reports NATIVE_ERROR or the
                        // mapped code, and opened:true is posted only after the launch call
                        // returns normally.
                        this.activity.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + this.activity.getPackageName())));
                        JSONObject opened = (new JSONObject()).put("opened", true);
                        this.postResult(port, id, opened);
                        return;
                     }
                     break;
                  case 425366875:
                     if (action.equals("startBarcodeScan")) {
                        this.activity.scanBarcodeWithCamera(new UsbPermissionCallback(this, port, id, (byte) 5));
                        return;
                     }
                     break;
                  case 456141757:
                     if (action.equals("getOfflineMutations")) {
                        requireMainFrame(isMainFrame);
                        dispatch(this, port, id, null, null, new OfflineBridgeAction(this, payload, (byte) 10), 12);
                        return;
                     }
                     break;
                  case 503293699:
                     if (action.equals("getFullscreenStatus")) {
                        this.postResult(port, id, this.activity.getFullscreenState());
                        return;
                     }
                     break;
                  case 535714639:
                     if (action.equals("prefetchImages")) {
                        this.postResult(port, id, this.activity.prefetchImages(payload));
                        return;
                     }
                     break;
                  case 577100026:
                     if (action.equals("setAppUpdateSafety")) {
                        requireMainFrame(isMainFrame);
                        this.postResult(port, id, this.activity.checkForUpdatesNow(payload.optBoolean("safe", false)));
                        return;
                     }
                     break;
                  case 581741408:
                     if (action.equals("configureOfflineMode")) {
                        requireMainFrame(isMainFrame);
                        dispatch(this, port, id, new BridgeCallback(this, (byte) 12), null, new OfflineBridgeAction(this, payload, (byte) 20), 8);
                        return;
                     }
                     break;
                  case 586449341:
                     if (action.equals("setFullscreen")) {
                        JSONObject fullscreen = this.activity.setFullscreenMode(payload.optBoolean("enabled", false));
                        this.postResult(port, id, fullscreen);
                        // The caller gets its reply first, then other listeners see the change as
                        // an event. configureBarcodeScanner below keeps the same
                        // reply-then-broadcast order.
                        this.dispatchEvent("fullscreen-changed", fullscreen);
                        return;
                     }
                     break;
                  case 680879982:
                     if (action.equals("getUiPackageStatus")) {
                        this.postResult(port, id, this.uiPackages.buildStatus());
                        return;
                     }
                     break;
                  case 710942219:
                     if (action.equals("verifyOfflinePin")) {
                        requireMainFrame(isMainFrame);
                        dispatch(this, port, id, null, null, new OfflineBridgeAction(this, payload, (byte) 1), 12);
                        return;
                     }
                     break;
                  case 752704590:
                     if (action.equals("dismissQrOrderNotification")) {
                        this.postResult(port, id, this.orderNotifier.dismissQrAlerts(payload));
                        return;
                     }
                     break;
                  case 855980516:
                     if (action.equals("configureBarcodeScanner")) {
                        JSONObject scannerStatus = this.activity.configureBarcodeScanner(payload);
                        this.postResult(port, id, scannerStatus);
                        this.dispatchEvent("barcode-scanner-status", scannerStatus);
                        return;
                     }
                     break;
                  case 872226899:
                     if (action.equals("checkUiPackageUpdate")) {
                        // Reports asynchronously through the BridgeReply and, like the other UI
                        // package queries, skips requireMainFrame.
                        this.uiPackages.reportStatusAsync(new UsbPermissionCallback(this, port, id, (byte) 1));
                        return;
                     }
                     break;
                  case 873633898:
                     if (action.equals("pairBluetoothDevice")) {
                        dispatch(this, port, id, null, this.deviceExecutor, new OfflineBridgeAction(this, payload, (byte) 17), 4);
                        return;
                     }
                     break;
                  case 930683804:
                     if (action.equals("setPosPeerAlias")) {
                        requireMainFrame(isMainFrame);
                        dispatch(this, port, id, new BridgeCallback(this, (byte) 10), null, new OfflineBridgeAction(this, payload, (byte) 14), 8);
                        return;
                     }
                     break;
                  case 959467622:
                     if (action.equals("discoverPosPeers")) {
                        requireMainFrame(isMainFrame);
                        dispatch(this, port, id, new BridgeCallback(this, (byte) 9), null, new BridgeCommand(this, (byte) 4), 8);
                        return;
                     }
                     break;
                  case 1079705052:
                     if (action.equals("showOrderNotification")) {
                        this.postResult(port, id, this.orderNotifier.showOrderAlert(payload));
                        return;
                     }
                     break;
                  case 1140362674:
                     if (action.equals("getPosPeerStatus")) {
                        requireMainFrame(isMainFrame);
                        dispatch(this, port, id, null, null, new BridgeCommand(this, (byte) 3), 12);
                        return;
                     }
                     break;
                  case 1152616191:
                     if (action.equals("savePosSession")) {
                        requireMainFrame(isMainFrame);
                        dispatch(this, port, id, null, null, new OfflineBridgeAction(this, payload, (byte) 4), 12);
                        return;
                     }
                     break;
                  case 1212835308:
                     if (action.equals("closeCustomerDisplay")) {
                        this.postResult(port, id, this.customerDisplay.closeDisplay());
                        return;
                     }
                     break;
                  case 1222273739:
                     if (action.equals("printReceipt")) {
                        this.peripherals.enqueueTask(action, payload, new UsbPermissionCallback(this, port, id, (byte) 2));
                        return;
                     }
                     break;
                  case 1223023343:
                     if (action.equals("installAppUpdate")) {
                        requireMainFrame(isMainFrame);
                        this.postResult(port, id, this.activity.installUpdate(payload.optBoolean("useBrowser", false)));
                        return;
                     }
                     break;
                  case 1424277852:
                     if (action.equals("setOfflineSessionState")) {
                        requireMainFrame(isMainFrame);
                        dispatch(this, port, id, new BridgeCallback(this, (byte) 0), null, new OfflineBridgeAction(this, payload, (byte) 0), 8);
                        return;
                     }
                     break;
                  case 1669188213:
                     if (action.equals("requestPermissions")) {
                        // A missing permissions array becomes the empty list from toStringList,
                        // and blank names are removed before the request.
                        List<String> requested = toStringList(payload.optJSONArray("permissions"));
                        this.permissions.request(requested, new UsbPermissionCallback(this, port, id, (byte) 3));
                        return;
                     }
                     break;
                  case 1818784430:
                     if (action.equals("failOfflineMutation")) {
                        requireMainFrame(isMainFrame);
                        dispatch(this, port, id, new BridgeCallback(this, (byte) 7), null, new OfflineBridgeAction(this, payload, (byte) 12), 8);
                        return;
                     }
                     break;
                  case 2046747378:
                     if (action.equals("getOfflineOrders")) {
                        requireMainFrame(isMainFrame);
                        dispatch(this, port, id, null, null, new OfflineBridgeAction(this, payload, (byte) 6), 12);
                        return;
                     }
                     break;
                  case 2055441684:
                     if (action.equals("clearImageCache")) {
                        // Unlike the other flag-12 commands, this one skips requireMainFrame, so
                        // any frame can clear the image cache.
                        dispatch(this, port, id, null, null, new BridgeCommand(this, (byte) 5), 12);
                        return;
                     }
                     break;
                  case 2140387279:
                     if (action.equals("clearPosSession")) {
                        requireMainFrame(isMainFrame);
                        dispatch(this, port, id, null, null, new BridgeCommand(this, (byte) 2), 12);
                        return;
                     }
               }

               // Reached only through a break, when the hash matched no case or equals rejected
               // the match. The unsupported action name is appended to the message.
               this.postError(port, id, new OfflineException("UNKNOWN_ACTION", "Unsupported bridge action: ".concat(action), null, 4));
            } catch (Throwable e) {
               // Catches errors thrown synchronously by any branch: requireMainFrame failures,
               // JSON building, inline handler exceptions and rejection from dispatch. Errors
               // raised later inside queued tasks or async hand-offs run on other threads and are
               // not seen here.
               this.postError(port, requestId, toBridgeError(e));
            }
         } else {
            this.postError(port, id, new OfflineException("INVALID_REQUEST", "Bridge requests require v=1, id, action, and an object payload.", null, 4));
         }
      }
   }

   // Rethrows a checked exception without wrapping it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast to T is unchecked and erased at runtime, so the original throwable propagates as
      // is. The RuntimeException return type lets callers write throw rethrow(e), so the compiler
      // knows that branch ends there.
      throw (T) thrown;
   }
}
