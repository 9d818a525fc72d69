/*
 * The activity's own back handling, run when no back callback takes the event (kind 0).
 */
package unnamed;

public final class ActivityProvider implements Runnable {
    public final BaseActivity activity;
    public final byte kind;

    public ActivityProvider(BaseActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.onBackPressed();
    }
}
