/*
 * Lifecycle observer that ties a back dispatcher to its activity once the activity is created.
 */
package unnamed;

public final class HolderReady {
    public final LazyHolder holder;
    public final BaseActivity activity;

    public HolderReady(LazyHolder holder, BaseActivity activity) {
        this.holder = holder;
        this.activity = activity;
    }
}
