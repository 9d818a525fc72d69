/*
 * Work posted to run later; the kind picks it. Kind 12 adds the back dispatcher's lifecycle
 * observer to the activity on the main thread; kind 13 tells a TaskWrapper's listener its value.
 */
package unnamed;

public final class DeferredAction implements Runnable {
    public final Object first;
    public final Object second;
    public final byte kind;

    public DeferredAction(Object first, Object second, byte kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 12: {
                BaseActivity activity = (BaseActivity) first;
                activity.lifecycle.addObserver(new HolderReady((LazyHolder) second, activity));
                return;
            }
            case 13: {
                // Tells the listener the value of the wrapper's task, which is already done.
                TaskWrapper wrapper = (TaskWrapper) first;
                try {
                    ((TaskListener) second).onUpdate(OutputConfigs.getDoneValue(wrapper.getTask()));
                } catch (java.util.concurrent.ExecutionException e) {
                    throw new IllegalStateException(e.getCause());
                }
                return;
            }
            default:
                throw new IllegalStateException("DeferredAction kind " + kind);
        }
    }
}
