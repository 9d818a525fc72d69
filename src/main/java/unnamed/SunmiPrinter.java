/*
 * Drives a device's built-in receipt printer through a bound service. The constructor checks
 * whether the service package resolves. awaitService triggers the connection on the UI thread and
 * waits on connectLatch. sendReceipt hands bytes to SendQueue and turns delivery failures into
 * OfflineException. getPrinterStatus builds a JSON description from the service's status, paper
 * type and model. service and connected are volatile so that values written on other threads are
 * seen here.
 */
package unnamed;

import android.content.Intent;
import android.os.Build;
import android.os.Parcel;
import android.os.RemoteException;

import com.zenretix.bridge.MainActivity;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class SunmiPrinter {
   public final boolean available;
   public volatile boolean connected;
   public volatile PrinterService service;
   public final MainActivity activity;
   public CountDownLatch connectLatch;
   public final SendQueue sender;
   public final PrinterServiceConnection serviceConnection;
   public boolean detecting;

   public SunmiPrinter(MainActivity activity) {
      this.activity = activity;
      this.connectLatch = new CountDownLatch(1);
      this.sender = new SendQueue();

      Object found;
      try {
         // Any throwable from resolveService becomes a FailureResult, which sets available to
         // false instead of propagating.
         found = activity.getPackageManager().resolveService(new Intent("woyou.aidlservice.jiuiv5.IWoyouService").setPackage("woyou.aidlservice.jiuiv5"), 0) != null;
      } catch (Throwable e) {
         found = new FailureResult(e);
      }

      this.available = (Boolean) (found instanceof FailureResult ? Boolean.FALSE : found);
      this.serviceConnection = new PrinterServiceConnection(this);
   }

   public static boolean isBuiltinTransport(JSONObject configs) {
      // A missing deviceId defaults to the internal id and so matches. A missing transport does
      // not match.
      return Objects2.areEqual(configs.optString("transport"), "builtin") && Objects2.areEqual(configs.optString("deviceId", "sunmi:internal"), "sunmi:internal");
   }

   public final PrinterService awaitService() throws InterruptedException {
      if (this.available && !this.connected) {
         PrinterService current = this.service;
         if (current != null) {
            return current;
         }
         // Posts StartupScanTask to the UI thread, then waits at most 2500 ms and re-reads service
         // whether or not the latch opened.
         this.activity.runOnUiThread(new StartupScanTask(this, (byte) 23));
         this.connectLatch.await(2500L, TimeUnit.MILLISECONDS);
         PrinterService connectedService = this.service;
         if (connectedService != null) {
            return connectedService;
         }
         ErrorReporter.report("SUNMI_PRINTER_CONNECTING", "The SUNMI printer service has not connected yet. Try detection again.", null, 12);
         return null;
      }
      ErrorReporter.report("SUNMI_PRINTER_UNAVAILABLE", "The SUNMI built-in printer service is not available on this device.", null, 12);
      return null;
   }

   public final JSONObject sendReceipt(JSONObject configs, byte[] data, boolean changed) throws InterruptedException, JSONException, OfflineException {
      if (isBuiltinTransport(configs)) {
         PrinterService printerService = this.awaitService();

         try {
            // The changed flag and the service are passed both to the status callable and to the
            // delivery callback.
            this.sender.send(data, new StatusReportCallable(printerService, changed, (byte) 1), new DeliveryCallback(changed, printerService));
         } catch (DeliveryException e) {
            String message = e.getMessage();
            String text = message == null ? "Printer delivery failed" : message;
            boolean uncertain = e.uncertain;
            JSONObject details = new JSONObject().put("deliveryUncertain", uncertain);
            // The message falls back to a fixed text. The final flag is the inverse of uncertain,
            // so an uncertain delivery gives deliveryUncertain true and false here.
            throw new OfflineException(e.code, text, details, !uncertain);
         }

         // The success result reports the number of bytes handed over, not bytes printed.
         return new JSONObject().put("transport", "builtin").put("deviceId", "sunmi:internal").put("bytes", data.length).put("accepted", true);
      }
      ErrorReporter.report("INVALID_BUILTIN_PRINTER", "Select the detected SUNMI built-in printer.", null, 4);
      return null;
   }

   public final JSONObject getPrinterStatus() throws RemoteException, InterruptedException, JSONException {
      if (this.available) {
         PrinterService printerService = this.awaitService();

         try {
            // A status of 0 or 505 ends with null. A RemoteException also ends with null unless
            // the upper-cased Build.SERIAL contains "V1", in which case the method goes on.
            int initialStatus = ((PrinterServiceProxy) printerService).getStatus();
            if (initialStatus == 0 || initialStatus == 505) {
               return null;
            }
         } catch (RemoteException e) {
            if (!Build.SERIAL.toUpperCase(Locale.ENGLISH).contains("V1")) {
               return null;
            }
         }

         Object paperResult;
         try {
            paperResult = ((PrinterServiceProxy) printerService).getPaperType();
         } catch (Throwable e) {
            paperResult = new FailureResult(e);
         }
         // A failed paper-type read counts as type 0. Type 1 gives 58 mm, and any other type gives
         // 80 mm.
         int paperType = ((Number) (paperResult instanceof FailureResult ? Integer.valueOf(0) : paperResult)).intValue();
         int paperWidthMm = paperType != 1 ? 80 : 58;
         // This second status read has no try, so a RemoteException here propagates to the caller.
         int statusCode = ((PrinterServiceProxy) printerService).getStatus();

         JSONObject result = new JSONObject();
         result.put("transport", "builtin");
         result.put("deviceId", "sunmi:internal");
         result.put("name", "SUNMI built-in printer");
         result.put("manufacturer", "SUNMI");

         // Reads the printer model over the service binder (transaction 8).
         Object modelResult;
         try {
            PrinterServiceProxy proxy = (PrinterServiceProxy) printerService;
            Parcel request = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               request.writeInterfaceToken("woyou.aidlservice.jiuiv5.IWoyouService");
               proxy.remote.transact(8, request, reply, 0);
               // readException rethrows an exception raised on the remote side. The catch below
               // turns it, or any other failure, into an empty model string.
               reply.readException();
               modelResult = reply.readString();
            } finally {
               // Both parcels are recycled even when the transaction fails.
               reply.recycle();
               request.recycle();
            }
         } catch (Throwable e) {
            modelResult = new FailureResult(e);
         }

         result.put("model", modelResult instanceof FailureResult ? "" : modelResult);
         result.put("category", "receipt_printer");
         result.put("categoryLabel", "Built-in receipt printer");
         result.put("classificationConfidence", "service");
         result.put("permissionGranted", true);
         result.put("paperWidthMm", paperWidthMm);
         // 58 mm gives 384 dots, and every other width gives 576.
         result.put("printableWidthDots", paperWidthMm == 58 ? 384 : 576);
         // Only paper types 1 and 2 count as reported by the service. For example, a failed read
         // gives type 0, so 80 mm with "default-confirm-in-settings".
         result.put("paperWidthSource", 1 <= paperType && paperType < 3 ? "sunmi-service" : "default-confirm-in-settings");
         result.put("state", statusCode);
         // Both status 1 and status 8 count as ready and map to the message "Ready".
         result.put("ready", statusCode == 1 || statusCode == 8);

         String message;
         if (statusCode != 1) {
            if (statusCode == 2) {
               message = "The built-in printer is initializing.";
            } else if (statusCode == 505) {
               message = "No internal printer was reported.";
            } else {
               switch (statusCode) {
                  case 4:
                     message = "Add paper to the built-in printer.";
                     break;
                  case 5:
                     message = "The built-in printer is cooling down.";
                     break;
                  case 6:
                     message = "Close the built-in printer cover.";
                     break;
                  case 7:
                     message = "Check the built-in printer cutter.";
                     break;
                  case 8:
                     message = "Ready";
                     break;
                  default:
                     message = Exceptions.format(statusCode, "The built-in printer is unavailable (status ", ").");
                     break;
               }
            }
         } else {
            message = "Ready";
         }

         result.put("message", message);
         return result;
      }

      return null;
   }
}
