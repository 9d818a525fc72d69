/*
 * Stand-in for androidx.profileinstaller.ProfileInstaller, not the real library
 * code: EMPTY_DIAGNOSTICS is its empty diagnostics callback, and writeProfile has no ART profile to write here.
 */
package unnamed;

import android.content.Context;
import java.util.concurrent.Executor;

public final class ProfileInstaller {
    public static final Object EMPTY_DIAGNOSTICS = new Object();

    private ProfileInstaller() {
    }

    public static void writeProfile(Context context, Executor executor, Object diagnostics, boolean forceWriteProfile) {
    }
}
