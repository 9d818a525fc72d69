/*
 * A subscription (lib, coroutines): sink holds its registrations, removed on unsubscribe.
 */
package unnamed;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

public class Subscriber {
    public final Collection sink = new CopyOnWriteArrayList();
}
