/*
 * Maps capability names to Android runtime permissions, and reports or requests those permissions
 * for the bridge activity. manifestPermissions picks the permissions for each capability by SDK
 * level. isGranted, describe and buildStatus turn live PackageManager checks into JSON status
 * objects. request filters and expands capabilities, records each permission it asks for in the
 * private permission_history preferences, and opens one system dialog at a time through
 * pendingRequest. That history lets describe tell a never-asked permission from one the system
 * will no longer prompt for.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.zenretix.bridge.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PermissionManager {
    public final MainActivity activity;
    /**
     * Keyed by permission name; true means request has asked for that permission at least once,
     * and nothing here ever writes false.
     */
    public final SharedPreferences preferences;
    /**
     * Non-null while a dialog opened by request is outstanding; request rejects every new call
     * until it is cleared.
     */
    public PendingRequest pendingRequest;

    /**
     * The only names request accepts; each has a case in manifestPermissions, whose default branch
     * throws for anything else.
     */
    public static final Set<String> SUPPORTED = ArrayOpsKt.toSet(new String[]{
        "bluetooth",
        "bluetoothConnect",
        "location",
        "localNetwork",
        "nearbyWifi",
        "photos",
        "notifications",
        "camera",
        "usb",
        "storage"});

    public PermissionManager(final MainActivity activity) {
        this.activity = activity;
        preferences = activity.getSharedPreferences("permission_history", Context.MODE_PRIVATE);
    }

    public final void request(final List<String> capabilities, final CallbackFunction completion) {
        // Only one dialog may be open at a time. A second call while pendingRequest is set reports
        // PERMISSION_REQUEST_ACTIVE and never calls completion.
        if (pendingRequest != null) {
            ErrorReporter.report("PERMISSION_REQUEST_ACTIVE", "Another Android permission request is already open.", null, 12);
            return;
        }
        // Duplicates are removed by a round trip through a set, then unsupported names are
        // dropped; if nothing supported remains, INVALID_PERMISSION is reported and completion is
        // not called.
        final List<String> requested = new ArrayList<>(CollectionUtils.toSet(capabilities));
        final ArrayList<String> validRequested = requested.stream()
            .filter(SUPPORTED::contains)
            .collect(Collectors.toCollection(ArrayList::new));
        if (validRequested.isEmpty()) {
            ErrorReporter.report("INVALID_PERMISSION", "Choose a supported permission capability.", null, 4);
            return;
        }
        // Already granted capabilities are skipped here but stay in validRequested, so the result
        // still lists them as requested.
        final List<String> capabilitiesToRequest = validRequested.stream()
            .filter(capability -> !this.isGranted(capability))
            .collect(Collectors.toList());
        final List<String> missingPermissions = new ArrayList<>();
        final Iterator<String> iterator = capabilitiesToRequest.iterator();
        while (iterator.hasNext()) {
            // Capabilities with an empty permission list, such as usb or storage, count as granted
            // and were already filtered out.
            CollectionUtils.addAll(missingPermissions, manifestPermissions(iterator.next()));
        }
        // Capabilities can share a permission, so the list is deduplicated again, and permissions
        // already held are dropped. Example on SDK 30: bluetooth gives ACCESS_FINE_LOCATION and
        // location gives COARSE and FINE, so two permissions are asked.
        final List<String> androidPermissions = new ArrayList<String>(CollectionUtils.toSet(missingPermissions)).stream()
            .filter(permission -> !this.isPermissionGranted(permission))
            .collect(Collectors.toList());
        // Nothing is left to ask, so completion runs at once with the current status.
        if (androidPermissions.isEmpty()) {
            completion.invoke(this.buildRequestResult(validRequested));
            return;
        }
        final Iterator<String> iterator2 = androidPermissions.iterator();
        while (iterator2.hasNext()) {
            // Each permission is marked as asked before the dialog opens; describe's canRequest
            // and settingsRequired depend on this mark.
            this.preferences.edit().putBoolean(iterator2.next(), true).apply();
        }
        this.pendingRequest = new PendingRequest(validRequested, completion);
        // 7301 is the request code the activity's permission result carries; the completion stored
        // in pendingRequest is not called here.
        this.activity.requestPermissions(androidPermissions.toArray(new String[0]), 7301);
    }

    public final void ensure(final String permission, final String message) {
        try {
            // ensure only reports and opens no dialog; in details, the permissions key holds the
            // capability name and status holds describe's output.
            if (this.isGranted(permission)) {
                return;
            }
            final JSONObject details = new JSONObject();
            details.put("permissions", new JSONArray().put((Object)permission));
            details.put("status", (Object)this.describe(permission));
            ErrorReporter.report("PERMISSION_REQUIRED", message, details, 8);
        } catch (final Throwable thrown) {
            // A JSONException from put is rethrown unchecked.
            throw sneakyThrow(thrown);
        }
    }

    public final boolean isGranted(final String capability) {
        // photos counts as granted when either full or user-selected access is held. Every other
        // capability needs all its permissions, so an empty list (usb, storage, notifications
        // below SDK 33) is always granted.
        switch (capability) {
            case "photos":
                return manifestPermissions(capability).stream().anyMatch(this::isPermissionGranted);
            default:
                return manifestPermissions(capability).stream().allMatch(this::isPermissionGranted);
        }
    }

    public final JSONObject describe(final String capability) throws JSONException {
        final List<String> required = manifestPermissions(capability);
        final boolean granted = this.isGranted(capability);
        // For a granted capability denied is empty, even for photos when its other permission is
        // still missing.
        final List<String> denied = granted ? Collections.emptyList() : required.stream()
            .filter(permission -> !this.isPermissionGranted(permission))
            .collect(Collectors.toList());
        final JSONObject status = new JSONObject();
        status.put("granted", granted);
        status.put("required", new JSONArray(required));
        status.put("denied", new JSONArray(denied));
        if (capability.equals("photos")) {
            status.put("optional", true);
            status.put("model", "selected-or-full-library");
            // Full access is checked first, so holding READ_MEDIA_IMAGES on SDK 34 gives full even
            // if selected access is also held; below SDK 33 only READ_EXTERNAL_STORAGE counts.
            status.put("scope", (Object)(Build.VERSION.SDK_INT >= 33 && this.isPermissionGranted("android.permission.READ_MEDIA_IMAGES") ? "full" : ((Build.VERSION.SDK_INT >= 34 && this.isPermissionGranted("android.permission.READ_MEDIA_VISUAL_USER_SELECTED")) ? "selected" : ((Build.VERSION.SDK_INT < 33 && this.isPermissionGranted("android.permission.READ_EXTERNAL_STORAGE")) ? "full" : "none"))));
            status.put("reason", (Object)"Requested only when the user chooses an image upload control.");
        }
        // canRequest holds when some denied permission was never asked or needs a rationale, so a
        // dialog can still appear. Example: CAMERA denied, marked asked and no rationale gives
        // false.
        final JSONObject put = status.put("canRequest", !denied.isEmpty() && denied.stream().anyMatch(permission -> !this.preferences.getBoolean(permission, false) || this.activity.shouldShowRequestPermissionRationale(permission)));
        final String s = "settingsRequired";
        // settingsRequired holds when every denied permission was asked and none needs a
        // rationale, so the system will not prompt again; the CAMERA example gives true. Both
        // flags are false when nothing is denied.
        final boolean b = !denied.isEmpty() && denied.stream().allMatch(permission -> this.preferences.getBoolean(permission, false) && !this.activity.shouldShowRequestPermissionRationale(permission));
        put.put(s, b);
        return status;
    }

    public static List<String> manifestPermissions(final String capability) {
        switch (capability) {
            case "bluetooth": {
                // Below SDK 31, Bluetooth scanning is gated by fine location instead of the
                // Bluetooth permissions.
                return (Build.VERSION.SDK_INT >= 31) ? ArrayOpsKt.toList(new String[]{"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"}) : Collections.singletonList("android.permission.ACCESS_FINE_LOCATION");
            }
            case "bluetoothConnect": {
                return (Build.VERSION.SDK_INT >= 31) ? Collections.singletonList("android.permission.BLUETOOTH_CONNECT") : Collections.emptyList();
            }
            case "location": {
                return ArrayOpsKt.toList(new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"});
            }
            case "localNetwork": {
                // The empty list below SDK 36 makes localNetwork always granted on those devices.
                return (Build.VERSION.SDK_INT >= 37) ? Collections.singletonList("android.permission.ACCESS_LOCAL_NETWORK") : ((Build.VERSION.SDK_INT >= 36) ? Collections.singletonList("android.permission.NEARBY_WIFI_DEVICES") : Collections.emptyList());
            }
            case "nearbyWifi": {
                return (Build.VERSION.SDK_INT >= 33) ? Collections.singletonList("android.permission.NEARBY_WIFI_DEVICES") : Collections.singletonList("android.permission.ACCESS_FINE_LOCATION");
            }
            case "photos": {
                if (Build.VERSION.SDK_INT >= 34) {
                    return ArrayOpsKt.toList(new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VISUAL_USER_SELECTED"});
                }
                if (Build.VERSION.SDK_INT >= 33) {
                    return Collections.singletonList("android.permission.READ_MEDIA_IMAGES");
                }
                return Collections.singletonList("android.permission.READ_EXTERNAL_STORAGE");
            }
            case "notifications": {
                return (Build.VERSION.SDK_INT >= 33) ? Collections.singletonList("android.permission.POST_NOTIFICATIONS") : Collections.emptyList();
            }
            case "camera": {
                return Collections.singletonList("android.permission.CAMERA");
            }
            case "usb": {
                return Collections.emptyList();
            }
            case "storage": {
                return Collections.emptyList();
            }
            default: {
                // Unknown names throw with the same INVALID_PERMISSION code 4 that request
                // reports; isGranted and describe let it propagate.
                throw sneakyThrow(new OfflineException("INVALID_PERMISSION", "Unsupported permission capability: " + capability, null, 4));
            }
        }
    }

    public final JSONObject buildStatus() {
        try {
            final JSONObject bluetooth = this.describe("bluetooth");
            // bluetoothConnect is nested under bluetooth.connect and has no top-level key.
            bluetooth.put("connect", (Object)this.describe("bluetoothConnect"));
            final JSONObject status = new JSONObject();
            status.put("bluetooth", (Object)bluetooth);
            status.put("location", (Object)this.describe("location"));
            status.put("localNetwork", (Object)this.describe("localNetwork"));
            status.put("nearbyWifi", (Object)this.describe("nearbyWifi"));
            status.put("photos", (Object)this.describe("photos"));
            status.put("notifications", (Object)this.describe("notifications"));
            status.put("camera", (Object)this.describe("camera"));
            // usb and storage are reported as granted without a check, in line with their empty
            // permission lists.
            status.put("usb", (Object)new JSONObject().put("granted", true).put("model", (Object)"per-device").put("reason", (Object)"USB access is requested only after the user selects a specific device."));
            status.put("storage", (Object)new JSONObject().put("granted", true).put("model", (Object)"system-picker").put("reason", (Object)"The Android system picker is used; broad storage access is not requested."));
            return status;
        } catch (final Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final boolean isPermissionGranted(final String permission) {
        // 0 is PackageManager.PERMISSION_GRANTED; the check is made against the app's own package.
        return this.activity.getPackageManager().checkPermission(permission, this.activity.getPackageName()) == 0;
    }

    public final JSONObject buildRequestResult(final ArrayList<String> requested) {
        try {
            final JSONObject result = new JSONObject();
            result.put("permissions", (Object)this.buildStatus());
            result.put("requested", new JSONArray(requested));
            // allGranted applies the capability rules, so photos with only selected access counts
            // as granted.
            result.put("allGranted", requested.stream().allMatch(this::isGranted));
            return result;
        } catch (final Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast is erased, so the original throwable propagates unchanged; the RuntimeException
        // return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
