/*
 * Creates and caches transport backends by name. The first request for a name loads a
 * CctBackendFactory through FactoryLoader, builds the backend with the shared context and both
 * clocks, and stores it; later requests return the stored backend.
 */
package unnamed;

import android.content.Context;

import com.google.android.datatransport.cct.CctBackendFactory;

import java.util.HashMap;

public final class BackendRegistry {
  public final HashMap backends;
  public final FactoryLoader factoryLoader;
  public final BackendDependencies dependencies;
  public BackendRegistry(BackendDependencies dependencies, Context context) {
    FactoryLoader loader = new FactoryLoader(context, (byte) 22);
    backends = new HashMap<>();
    factoryLoader = loader;
    this.dependencies = dependencies;
  }
  public final TransportBackend create(String backendName) {
    TransportBackend backend;
    // Lookup, factory loading and creation all run under the instance lock, so two threads asking
    // for the same name get one backend.
    synchronized(this) {
        if(!backends.containsKey(backendName)) {
            CctBackendFactory impl = factoryLoader.loadFactory(backendName);
            // When no factory loads, null is returned and nothing is cached, so each later call
            // for that name tries loading again.
            if (impl == null) {
                return null;
            }
            BackendDependencies dependencies2 = dependencies;
            Context context = (Context) dependencies2.context;
            TimeSource wallClock = (TimeSource) dependencies2.wallClock;
            TimeSource monotonicClock = (TimeSource) dependencies2.monotonicClock;
            TransportBackend transportBackend = impl.create(new BackendCreationContext(context, wallClock, monotonicClock, backendName));
            backends.put(backendName, transportBackend);
            return transportBackend;
        }
        backend = (TransportBackend) backends.get(backendName);
    }
    return backend;
  }}
