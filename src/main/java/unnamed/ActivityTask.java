/*
 * Delayed work of MainActivity: 0 after each resume (250 ms) hides the system bars again, 1
 * restarts the activity after the WebView's renderer was lost (the old WebView is destroyed), 3
 * once after the first app page finished (500 ms) looks again for the customer display.
 */
package unnamed;

import com.zenretix.bridge.MainActivity;

public final class ActivityTask implements Runnable {
    public final MainActivity activity;
    public final byte kind;

    public ActivityTask(MainActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        switch (kind) {
            case 0:
                if (activity.immersive) {
                    activity.applyFullscreen();
                }
                return;
            case 1:
                activity.recreate();
                return;
            default:
                if (activity.customerDisplay != null) {
                    activity.customerDisplay.refresh();
                }
        }
    }
}
