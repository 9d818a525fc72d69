/*
 * WebView chrome client that handles page requests for permissions, file choosing and geolocation
 * on behalf of the activity. Permission requests are passed to the UI thread. File choosing keeps
 * one pending callback on the activity and makes sure any callback it drops receives null.
 * Geolocation is allowed only for the login origin when location permission is already granted;
 * every other case is denied and reported to the page as a "permission-required" event.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zenretix.bridge.MainActivity;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PermissionChromeClient extends WebChromeClient {
    public final MainActivity activity;

    public PermissionChromeClient(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onPermissionRequest(PermissionRequest request) {
        this.activity.runOnUiThread(new BridgeTask(request, this.activity, (byte) 6));
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        try {
            // An earlier callback is answered with null before being replaced, so the page is
            // never left waiting on a chooser that will no longer report.
            ValueCallback previous = this.activity.fileChooserCallback;
            if (previous != null) {
                previous.onReceiveValue(null);
            }

            this.activity.fileChooserCallback = filePathCallback;
            boolean isImageRequest = false;
            int index = 0;
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            int typeCount = acceptTypes.length;

            while (index < typeCount) {
                String acceptType = acceptTypes[index];
                ++index;
                // Accept types are trimmed and lower-cased, so " Image/PNG " becomes "image/png"
                // and counts as an image request.
                String normalized = StringUtils.trim(acceptType).toString().toLowerCase(Locale.ROOT);
                if (!StringUtils.startsWith(normalized, "image/", false)) {
                    continue;
                }

                isImageRequest = true;
                break;
            }

            if (isImageRequest) {
                PermissionManager permissions = this.activity.permissions;
                if (permissions == null) {
                    Objects2.throwUninitialized("permissions");
                    throw null;
                }

                if (!permissions.isGranted("photos")) {
                    try {
                        permissions = this.activity.permissions;
                        if (permissions == null) {
                            Objects2.throwUninitialized("permissions");
                            throw null;
                        }

                        // Returns true while the photos permission is requested. The dispatcher
                        // holds the chooser parameters, and the stored callback stays pending.
                        permissions.request(java.util.Collections.singletonList("photos"), new TaskDispatcher(this.activity, fileChooserParams, (byte) 6));
                        return true;
                    } catch (Throwable e) {
                        // If the request itself fails, the callback is answered with null and
                        // cleared. The page then receives a failure event naming the photos
                        // permission, using a fixed message when the exception has none.
                        ValueCallback pending = this.activity.fileChooserCallback;
                        if (pending != null) {
                            pending.onReceiveValue(null);
                        }

                        this.activity.fileChooserCallback = null;
                        PosBridge2 bridge = this.activity.bridge;
                        if (bridge == null) {
                            Objects2.throwUninitialized("bridge");
                            throw null;
                        }

                        JSONObject event = new JSONObject().put("code", "PERMISSION_REQUEST_FAILED");
                        String message = e.getMessage();
                        if (message == null) {
                            message = "Android could not request photo access.";
                        }

                        JSONObject details = event.put("message", message)
                                .put("details", new JSONObject().put("permissions", new JSONArray().put("photos")));
                        bridge.dispatchEvent("permission-required", details);
                        return true;
                    }
                }
            }

            try {
                Intent imageIntent = fileChooserParams.createIntent();
                // The chooser result comes back through the activity under request code 7302. If
                // launching fails, the callback is cancelled and true is returned.
                this.activity.startActivityForResult(imageIntent, 7302);
                return true;
            } catch (Exception e) {
                ValueCallback pending = this.activity.fileChooserCallback;
                if (pending != null) {
                    pending.onReceiveValue(null);
                }

                this.activity.fileChooserCallback = null;
                return true;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        try {
            if (this.activity.isAppUrl(Uri.parse(origin))) {
                PermissionManager permissions = this.activity.permissions;
                if (permissions == null) {
                    Objects2.throwUninitialized("permissions");
                    throw null;
                }

                if (permissions.isGranted("location")) {
                    // The last argument false means the decision is not kept, so the origin is
                    // asked again next time.
                    callback.invoke(origin, true, false);
                    return;
                }
            }

            // Any other origin, or a login origin without location permission, is denied and the
            // page receives a "permission-required" event.
            callback.invoke(origin, false, false);
            PosBridge2 bridge = this.activity.bridge;
            if (bridge == null) {
                Objects2.throwUninitialized("bridge");
                throw null;
            }

            JSONObject event = new JSONObject().put("code", "PERMISSION_REQUIRED")
                    .put("message", "Location permission is required only when you choose device location features.")
                    .put("details", new JSONObject().put("permissions", new JSONArray().put("location")));
            bridge.dispatchEvent("permission-required", event);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
