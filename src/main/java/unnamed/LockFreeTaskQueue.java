/*
 * A lock-free queue of Runnables that delegates to a current LockFreeTaskNode held in one volatile
 * field, reached only through Unsafe. Each operation reads the current node and tries it there.
 * When the node reports that it can go no further, the operation swings the field to the node's
 * successor with compare-and-swap and retries. Several threads may call these methods
 * concurrently, and addLast returns false once the queue is closed.
 */
package unnamed;

import sun.misc.Unsafe;

public class LockFreeTaskQueue {
    /**
     * Offset of _cur$volatile, used by every volatile read and compare-and-swap of the current
     * node.
     */
    public static final long CUR_OFFSET;
    // accessed only through Unsafe at CUR_OFFSET; the field is looked up by name
    private volatile Object _cur$volatile = new LockFreeTaskNode(8, false);

    static {
        try {
            CUR_OFFSET = UnsafeAccess.UNSAFE.objectFieldOffset(LockFreeTaskQueue.class.getDeclaredField("_cur$volatile"));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final boolean addLast(Runnable element) {
        while(true) {
            Unsafe unsafe = UnsafeAccess.UNSAFE;
            long offset = LockFreeTaskQueue.CUR_OFFSET;
            LockFreeTaskNode cur = (LockFreeTaskNode) unsafe.getObjectVolatile(this, offset);
            int result = cur.addLast(element);
            // 0: added, 2: closed, 1: move on to the successor node and retry
            switch(result) {
                case 0:
                    return true;
                case 1:
                    LockFreeTaskNode next = cur.next();
                    // The CAS repeats until it installs next or another thread has already
                    // replaced cur, so only one thread advances the field and the others simply
                    // reread it.
                    while(!UnsafeAccess.UNSAFE.compareAndSwapObject(this, LockFreeTaskQueue.CUR_OFFSET, cur, next) && UnsafeAccess.UNSAFE.getObjectVolatile(this, offset) == cur) {
                    }
                    break;
                case 2:
                    return false;
                default:
                    break;
            }
        }
    }

    public final void close() {
        while(true) {
            Unsafe unsafe = UnsafeAccess.UNSAFE;
            long offset = LockFreeTaskQueue.CUR_OFFSET;
            LockFreeTaskNode cur = (LockFreeTaskNode) unsafe.getObjectVolatile(this, offset);
            // close returns once the current node accepts the close; otherwise the queue moves to
            // the successor and tries again.
            if (cur.close()) {
                return;
            }
            LockFreeTaskNode next = cur.next();
            while(!UnsafeAccess.UNSAFE.compareAndSwapObject(this, LockFreeTaskQueue.CUR_OFFSET, cur, next) && UnsafeAccess.UNSAFE.getObjectVolatile(this, offset) == cur) {
            }
        }
    }

    public final int getSize() {
        LockFreeTaskNode cur = (LockFreeTaskNode) UnsafeAccess.UNSAFE.getObjectVolatile(this, CUR_OFFSET);
        long state = UnsafeAccess.UNSAFE.getLongVolatile(cur, LockFreeTaskNode.STATE_OFFSET);
        // index in bits 30..59 minus index in bits 0..29
        return 0x3fffffff & (int) ((state & 0xfffffffc0000000L) >> 30) - (int) (0x3fffffffL & state);
    }

    public final Object removeFirstOrNull() {
        while(true) {
            Unsafe unsafe = UnsafeAccess.UNSAFE;
            long offset = LockFreeTaskQueue.CUR_OFFSET;
            LockFreeTaskNode cur = (LockFreeTaskNode) unsafe.getObjectVolatile(this, offset);
            Object result = cur.removeFirstOrNull();
            // Any result other than the marker, including null, is returned. The marker means this
            // node has nothing more to give, so its successor is tried.
            if (result != LockFreeTaskNode.REMOVED_MARKER) {
                return result;
            }
            LockFreeTaskNode next = cur.next();
            while(!UnsafeAccess.UNSAFE.compareAndSwapObject(this, LockFreeTaskQueue.CUR_OFFSET, cur, next) && UnsafeAccess.UNSAFE.getObjectVolatile(this, offset) == cur) {
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
