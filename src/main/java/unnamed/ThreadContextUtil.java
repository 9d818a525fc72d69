/*
 * Saves and restores per-thread context elements by folding over an ExecutionContext with three
 * fold operations: count, update and restore. updateThreadContext gives NO_THREAD_ELEMENTS when
 * the context has none, and otherwise a ThreadState built by the update fold; restoreThreadContext
 * accepts that result and does nothing for the marker.
 */
package unnamed;

public abstract class ThreadContextUtil {
    public static final NullTypeTag NO_THREAD_ELEMENTS = new NullTypeTag("NO_THREAD_ELEMENTS", (byte) 19);
    public static final FoldOperation threadStateGetter = new FoldOperation((byte) 6);
    public static final FoldOperation threadStateSetter = new FoldOperation((byte) 7);
    public static final FoldOperation threadStateUpdater = new FoldOperation((byte) 8);

    public static final void restoreThreadContext(ExecutionContext executionContext, Object obj) {
        // The marker means nothing was installed by updateThreadContext, so there is nothing to
        // restore.
        if (obj != NO_THREAD_ELEMENTS) {
            if (obj instanceof ThreadState) {
                // Several elements: each saved state is restored, the last one first.
                ((ThreadState) obj).restore(executionContext);
                return;
            }
            // A single element: the fold finds it and it restores its own state.
            ((ContextElement) executionContext.fold(null, threadStateSetter)).restoreThreadContext(executionContext, obj);
        }
    }

    public static final Object readContext(ExecutionContext executionContext) {
        // The fold starts at 0 and uses the getter operation to count the elements; getClass
        // rejects a null result.
        Object count = executionContext.fold(0, threadStateGetter);
        count.getClass();
        return count;
    }

    public static final Object updateThreadContext(ExecutionContext executionContext, Object obj) {
        // A null argument means the caller has not counted yet, so the count is computed here.
        if (obj == null) {
            obj = readContext(executionContext);
        }
        // A count of zero means there are no thread elements, and the marker tells
        // restoreThreadContext to skip its work.
        if (obj == Integer.valueOf(0)) {
            return NO_THREAD_ELEMENTS;
        }
        if (obj instanceof Integer) {
            // The ThreadState is sized from the count and filled by the update fold, which returns
            // it.
            return executionContext.fold(new ThreadState(((Number) obj).intValue(), executionContext), threadStateUpdater);
        }
        // A single element was found instead of a count: it installs its state directly.
        return ((ContextElement) obj).updateThreadContext(executionContext);
    }
}
