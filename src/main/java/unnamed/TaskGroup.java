/*
 * Group of active waiters (lib, coroutines): both fields change only under lock.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class TaskGroup {
    public final Object lock = new Object();
    public final List active = new ArrayList();
}
