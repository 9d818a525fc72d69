/*
 * The logging transport's runtime: initialized once with the application context, it makes the
 * transport factories and keeps the events sent through them until they are uploaded.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class TransportRuntime {
    /**
     * The field is volatile so getInstance can read the published runtime without taking the lock.
     */
    private static volatile TransportRuntime instance;
    public final Context context;
    public final List<TransportEvent> pending = new ArrayList<>();

    private TransportRuntime(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking: the outer check skips the lock once set, and the inner one stops two
     * racing threads from each creating a runtime. Later calls, whatever their context, keep the
     * first runtime.
     */
    public static void initialize(Context context) {
        if (instance == null) {
            synchronized (TransportRuntime.class) {
                if (instance == null) {
                    // Holds the application context rather than the caller's, falling back to the
                    // given context when it has none.
                    instance = new TransportRuntime(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
    }

    public static TransportRuntime getInstance() {
        TransportRuntime runtime = instance;
        if (runtime == null) {
            throw new IllegalStateException("Not initialized!");
        }
        return runtime;
    }

    public final TransportFactory newFactory(CctDestination destination) {
        return new TransportFactory(destination);
    }

    public final void send(Transport transport, TransportEvent event) {
        // Locking on the list lets senders on several threads add events without corrupting it.
        synchronized (this.pending) {
            this.pending.add(event);
        }
    }
}
