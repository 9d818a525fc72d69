/*
 * Static wrappers around single platform calls. They zero the insets of a given type on a
 * WindowInsets.Builder, clear the default capabilities of a NetworkRequest.Builder, and make
 * system bars appear transiently on swipe.
 */
package unnamed;

import android.graphics.Insets;
import android.net.NetworkRequest;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

public abstract class InsetsHelper {
    public static WindowInsets.Builder withInsets(WindowInsets.Builder builder, int type) {
        return builder.setInsets(type, Insets.NONE);
    }

    public static void clearCapabilities(NetworkRequest.Builder builder) {
        builder.clearCapabilities();
    }

    public static void setBarsBehavior(WindowInsetsController controller) {
        controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }
}
