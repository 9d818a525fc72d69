/*
 * A LiveData fed by other LiveData sources (lib, androidx.lifecycle MediatorLiveData): sources maps
 * each source to its observer.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class SourceMediator {
    public final Map sources = new HashMap();

    public void addSource(Object source, Object observer) {
        sources.put(source, observer);
    }
}
