/*
 * Gives a module's versions: the remote one (checkPermission) and the local one (getDefaultValue).
 */
package unnamed;

import android.content.Context;

public interface PermissionChecker {
    int checkPermission(Context context, String name, boolean force);

    int getDefaultValue(Context context, String name);
}
