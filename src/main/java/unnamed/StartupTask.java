/*
 * Runs one startup step chosen by its kind byte. Kind 0 hands a kind 1 task to a new background
 * executor, kind 1 calls ProfileInstaller.writeProfile with the stored context, and any other kind asks WifiChangeNotifier
 * to check for a Wi-Fi change.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class StartupTask implements Runnable {
    public final byte kind;
    public final Context context;

    public StartupTask(Context context, byte kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final void run() {
        byte kind = this.kind;
        Context context = this.context;
        switch (kind) {
            case 0:
                {
                    // Runs the next step on a single short-lived background thread.
                    LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
                    TimeUnit unit = TimeUnit.MILLISECONDS;
                    // A core size of 0 and a zero keep-alive let the worker thread end as soon as
                    // the kind 1 task returns.
                    new ThreadPoolExecutor(0, 1, 0L, unit, queue).execute(new StartupTask(context, (byte) 1));
                    return;
                }
            case 1:
                ProfileInstaller.writeProfile(context, InlineExecutor.instance(), ProfileInstaller.EMPTY_DIAGNOSTICS, false);
                return;
            // Every kind other than 0 and 1 lands here.
            default:
                WifiChangeNotifier.INSTANCE.checkWifiChange(context);
                return;
        }
    }
}
