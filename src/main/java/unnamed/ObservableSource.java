/*
 * An observable with a current state (lib, CameraX StateObservable): listeners maps each listener
 * to its executor.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ObservableSource {
    public final Map listeners = new ConcurrentHashMap();
    public volatile Object state;
}
