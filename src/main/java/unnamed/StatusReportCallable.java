/*
 * Builds a status report for one of two targets, chosen by kind. Kind 0 treats target as a
 * PosBridge2. It first prunes unused UI package version folders once a candidate version has
 * become active, then returns a JSON status from the bridge's peripherals, adding scanner,
 * offline, peer, notification, UI package, app update and image cache details unless basicOnly is
 * set. Any other kind treats target as a printer and checks its state, throwing OfflineException
 * when it is not ready.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.RemoteException;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;

public final class StatusReportCallable implements Task {
    /**
     * 0 selects the bridge report; every other value selects the printer check.
     */
    public final byte kind;
    public final Object target;
    /**
     * Limits the bridge report to its base status, and for the printer skips the readiness check.
     */
    public final boolean basicOnly;

    public StatusReportCallable(Object target, boolean basicOnly, byte kind) {
        this.kind = kind;
        this.target = target;
        this.basicOnly = basicOnly;
    }

    @Override
    public final Object invoke() {
        try {
            byte kind = this.kind;
            Unit unit = null;
            switch (kind) {
                case 0:
                    break;
                default:
                    PrinterService printer = (PrinterService) target;
                    boolean basicOnly = this.basicOnly;
                    // Breaking out of this block means no usable printer; falling through it leads
                    // to the readiness check.
                    checkStatus: {
                        try {
                            int status = ((PrinterServiceProxy) printer).getStatus();
                            // States 0 and 505 both count as no printer.
                            if (status == 0 || status == 505) {
                                break checkStatus;
                            }
                        } catch (RemoteException e) {
                            // A failed state read counts as no printer unless the serial contains
                            // V1. The serial is upper-cased with Locale.ENGLISH so the match does
                            // not depend on device locale. In the V1 case the readiness check is
                            // still tried.
                            if (!Build.SERIAL.toUpperCase(Locale.ENGLISH).contains("V1")) {
                                break checkStatus;
                            }
                        }
                        if (!basicOnly) {
                            // The state is read again rather than reused; in the V1 case a second
                            // RemoteException propagates out of invoke.
                            int status = ((PrinterServiceProxy) printer).getStatus();
                            // Only states 1 and 8 pass; any other state throws OfflineException
                            // with the state in its details, for example state 4 carries the
                            // add-paper message.
                            if (status != 1 && status != 8) {
                                String message;
                                if (status != 1) {
                                    if (status == 2) {
                                        message = "The built-in printer is initializing.";
                                    } else if (status == 505) {
                                        message = "No internal printer was reported.";
                                    } else {
                                        switch (status) {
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
                                                // States not listed get a message that embeds the
                                                // number.
                                                message = Exceptions.format(status, "The built-in printer is unavailable (status ", ").");
                                                break;
                                        }
                                    }
                                } else {
                                    message = "Ready";
                                }
                                JSONObject details = new JSONObject().put("state", status);
                                throw new OfflineException("SUNMI_PRINTER_NOT_READY", message, details, 8);
                            }
                        }
                        // Reached when the printer is ready or when basicOnly skipped the check.
                        return Unit.INSTANCE;
                    }
                    // If report returns instead of throwing, the call yields null.
                    ErrorReporter.report("SUNMI_PRINTER_UNAVAILABLE", "The SUNMI service did not report an internal printer.", null,
                            12);
                    return unit;
            }
            PosBridge2 bridge = (PosBridge2) target;
            boolean basicOnly = this.basicOnly;
            PosUiUpdater uiUpdater = bridge.uiPackages;
            SharedPreferences prefs = uiUpdater.prefs;
            String empty = "";
            String candidate = prefs.getString("candidate_version", "");
            if (candidate == null) {
                candidate = "";
            }
            // Pruning runs only when a stored candidate version is non-blank and equals the active
            // version.
            if (!StringUtils.isBlank(candidate) && candidate.equals(uiUpdater.activeVersion)) {
                // Removing candidate and previous first means the next call skips pruning.
                uiUpdater.prefs.edit().remove("candidate_version").remove("previous_version").apply();
                String active = uiUpdater.activeVersion;
                String pendingVersion = uiUpdater.prefs.getString("pending_version", "");
                // The kept set is the active and pending versions, deduplicated and with blanks
                // dropped; for example, active a with empty pending keeps only a.
                Iterable iterable = ArrayOpsKt.toSet(new String[]{active, pendingVersion != null ? pendingVersion : empty});
                ArrayList list = new ArrayList<>();
                for (Object entry : iterable) {
                    Object value;
                    Object copy = value = entry;
                    if (!StringUtils.isBlank((String) value)) {
                        list.add(copy);
                    }
                }
                Set set = CollectionUtils.toHashSet(list);
                // listFiles returns null when the directory is missing or unreadable, which skips
                // deletion.
                File[] files = uiUpdater.versionsDir.listFiles();
                if (files != null) {
                    ArrayList list1 = new ArrayList<>();
                    int i = 0;
                    for (File file : files) {
                        // Only subdirectories not named by a kept version are deleted; plain files
                        // stay.
                        if (file.isDirectory() && !set.contains(file.getName())) {
                            list1.add(file);
                        }
                    }
                    int size = list1.size();
                    while (i < size) {
                        Object item = list1.get(i);
                        i++;
                        File file = (File) item;
                        file.getClass();
                        FileText.deleteRecursively(file);
                    }
                }
            }
            JSONObject status = bridge.peripherals.getDiagnostics();
            // Both flags are true only when the bridge origin equals one fixed origin string.
            status.put("posCloudRead", Objects2.areEqual(bridge.origin, "https://pos.example"));
            status.put("posCloudFinanceRead", Objects2.areEqual(bridge.origin, "https://pos.example"));
            // Extended fields need the activity's late-set helpers; if any is still unset, the
            // call fails with an exception instead of returning a partial report.
            if (!basicOnly) {
                ScannerMonitor barcodeScanner = bridge.activity.barcodeScanner;
                if (barcodeScanner == null) {
                    Objects2.throwUninitialized("barcodeScanner");
                    throw null;
                }
                status.put("barcodeScanner", barcodeScanner.getStatus());
                OfflinePosStore offlineMode = bridge.activity.networkMonitor;
                if (offlineMode == null) {
                    Objects2.throwUninitialized("offlineMode");
                    throw null;
                }
                status.put("offlineMode", offlineMode.loadSnapshot());
                LocalPeerService posPeers = bridge.activity.localNetwork;
                if (posPeers == null) {
                    Objects2.throwUninitialized("posPeers");
                    throw null;
                }
                status.put("posPeers", posPeers.buildStatus());
                status.put("orderNotifications", bridge.orderNotifier.buildStatus());
                status.put("uiPackage", bridge.uiPackages.buildStatus());
                ApkUpdater apkUpdates = bridge.activity.apkUpdates;
                if (apkUpdates == null) {
                    Objects2.throwUninitialized("apkUpdates");
                    throw null;
                }
                status.put("appUpdate", apkUpdates.getStatusJson());
                status.put("imageCache", bridge.activity.getImageCacheStatus());
            }
            return status;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException or RemoteException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
