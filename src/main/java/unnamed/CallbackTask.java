/*
 * Completion of a permission request made for a web page (kind 7: the camera for getUserMedia):
 * grants the page's VIDEO_CAPTURE request when every Android permission was granted, and denies
 * it otherwise.
 */
package unnamed;

import android.webkit.PermissionRequest;

import org.json.JSONObject;

public final class CallbackTask implements CallbackFunction {
    public final Object target;
    public final byte kind;

    public CallbackTask(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object result) {
        PermissionRequest request = (PermissionRequest) target;
        if (((JSONObject) result).optBoolean("allGranted")) {
            request.grant(new String[]{"android.webkit.resource.VIDEO_CAPTURE"});
        } else {
            request.deny();
        }
        return Unit.INSTANCE;
    }
}
