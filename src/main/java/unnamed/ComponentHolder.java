package unnamed;

import android.content.Context;
import java.util.concurrent.Executor;

/**
 * The logging transport's uploader parts, gathered by DrawableTintHelper.get (no-argument form),
 * and a kind-only component marker elsewhere (the kinds 0, 6 and 11 its builders pass).
 */
public final class ComponentHolder {
    public final byte kind;
    public Context context;
    public BackendRegistry backendRegistry;
    public LocalStore primaryStore;
    public InstanceProvider instanceProvider;
    public Executor executor;
    public LocalStore secondaryStore;
    public HealthMonitor healthMonitor;

    public ComponentHolder() {
        this.kind = 0;
    }

    public ComponentHolder(byte kind) {
        this.kind = kind;
    }
}
