/*
 * Keeps the activities that have been created, without holding them alive.
 */
package unnamed;

import android.app.Activity;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class ActivityTracker {
    public static final Set tracked = Collections.newSetFromMap(new WeakHashMap());

    public static void track(Activity activity) {
        tracked.add(activity);
    }
}
