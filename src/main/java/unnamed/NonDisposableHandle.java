/*
 * Singleton handle whose dispose does nothing and whose childCancelled always returns false,
 * whatever throwable it receives.
 */
package unnamed;

public final class NonDisposableHandle implements DisposableHandle, Link {
    public static final NonDisposableHandle INSTANCE = new NonDisposableHandle();

    @Override
    public final boolean childCancelled(Throwable th) {
        return false;
    }

    @Override
    public final void dispose() {
    }

    public final String toString() {
        return "NonDisposableHandle";
    }
}
