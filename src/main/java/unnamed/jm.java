/*
 * ContextCompat's API 28 helper in the obfuscated build: the context's main-thread executor.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

public abstract class jm {
    public static Executor d(Context context) {
        return context.getMainExecutor();
    }
}
