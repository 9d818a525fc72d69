/*
 * The permission dialog PermissionManager has open: the capabilities asked for and the callback
 * that MainActivity.onRequestPermissionsResult (request code 7301) answers.
 */
package unnamed;

import java.util.ArrayList;

public final class PendingRequest {
    public final ArrayList<String> permissions;
    public final CallbackFunction callback;

    public PendingRequest(ArrayList<String> permissions, CallbackFunction callback) {
        this.permissions = permissions;
        this.callback = callback;
    }
}
