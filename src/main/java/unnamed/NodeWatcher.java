/*
 * Registry of watched nodes (lib, coroutines): registry changes only under lock.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class NodeWatcher {
    public final Object lock = new Object();
    public final List registry = new ArrayList();
}
