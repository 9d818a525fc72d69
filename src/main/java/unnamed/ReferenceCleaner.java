/*
 * Runs cleanup actions for collected objects (lib, ML Kit Cleaner): references keeps the tracked
 * references alive until queue reports them.
 */
package unnamed;

import java.lang.ref.ReferenceQueue;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ReferenceCleaner {
    public final ReferenceQueue queue = new ReferenceQueue();
    public final Set references = Collections.synchronizedSet(new HashSet());
}
