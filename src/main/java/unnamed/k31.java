/*
 * Stand-in for androidx.profileinstaller.ProfileInstaller (obfuscated k31), not the real library
 * code: a is its empty diagnostics callback, and b (writeProfile) has no ART profile to write here.
 */
package unnamed;

import android.content.Context;
import java.util.concurrent.Executor;

public final class k31 {
    public static final Object a = new Object();

    private k31() {
    }

    public static void b(Context context, Executor executor, Object diagnostics, boolean forceWriteProfile) {
    }
}
