/*
 * Maps lifecycle events to switch case numbers through their ordinals.
 */
package unnamed;

// LifecycleSwitchMap
public abstract class LifecycleSwitchMap {
    // Switch case numbers of lifecycle events, indexed by ordinal.
    public static final int[] EVENT_CASES;

    static {
        // Events other than ON_START, ON_STOP and ON_DESTROY keep slot value 0. Each store is
        // guarded so that a NoSuchFieldError leaves that slot 0 instead of failing class loading.
        int[] is = new int[LifecycleEvent.values().length];
        try {
            is[LifecycleEvent.ON_START.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            is[LifecycleEvent.ON_STOP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            is[LifecycleEvent.ON_DESTROY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        EVENT_CASES = is;
    }
}
