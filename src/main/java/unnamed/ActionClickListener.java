/*
 * Handles button clicks for two activities, with state choosing the action: 0 retries loading in
 * MainActivity, 1 reloads its app URL, and any other value cancels and closes
 * BarcodeCameraActivity.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.zenretix.bridge.BarcodeCameraActivity;
import com.zenretix.bridge.MainActivity;
import com.zenretix.bridge.R;

public final class ActionClickListener implements View.OnClickListener {
    public final byte state;
    public final Activity activity;

    public ActionClickListener(Activity activity, byte state) {
        this.state = state;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (state) {
            case 0 -> {
                var mainActivity = (MainActivity) activity;
                // When the destroyed flag is set, the retry button is hidden and an
                // ActivityTask is posted on the root view after 250 ms instead of loading at
                // once.
                if (mainActivity.destroyed) {
                    var v = mainActivity.retryButton;
                    if (v == null) {
                        // An unset retryButton throws through throwUninitialized before any state
                        // changes.
                        Objects2.throwUninitialized("retryButton");
                        throw null;
                    }
                    v.setVisibility(View.GONE);
                    mainActivity.active = true;
                    mainActivity.findViewById(R.id.root).postDelayed(new ActivityTask(mainActivity, (byte)1), 250L);
                } else {
                    mainActivity.loadAppUrl(null);
                }
            }
            case 1 -> {
                var mainActivity = (MainActivity) activity;
                mainActivity.loadAppUrl(null);
            }
            default ->{
                var cameraActivity = (BarcodeCameraActivity) activity;
                int requestCode = BarcodeCameraActivity.defaultValue;
                // The compare-and-set lets only the first delivery set a result. If one was
                // already set, the activity still finishes without overwriting it.
                if (cameraActivity.resultDelivered.compareAndSet(false, true)) {
                    cameraActivity.setResult(Activity.RESULT_CANCELED);
                }
                cameraActivity.finish();
            }
        }
    }
}
