package unnamed;

import android.app.Activity;
import android.os.Bundle;

public final class ActivityLifecycleListener extends LifecycleCallbacks {
  @Override
  public void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {
    activity.getClass();

    // Reads LibraryFlags.flags; the value itself is not used.
    int flags = LibraryFlags.flags;

    ActivityTracker.track(activity);
  }
}
