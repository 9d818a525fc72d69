/*
 * One ring segment of a LockFreeTaskQueue. state packs the head index (bits 0-29), the tail index
 * (bits 30-59), the frozen bit (60) and the closed bit (61). A full segment freezes: its
 * remaining tasks move to a successor of twice the size, addLast answers 1 and removeFirstOrNull
 * REMOVED_MARKER so the queue moves on. A closed segment answers 2 to addLast.
 */
package unnamed;

public final class LockFreeTaskNode {
    public static final Object REMOVED_MARKER = new NullTypeTag("REMOVE_FROZEN", (byte) 19);
    public static final long STATE_OFFSET;
    private static final long INDEX_MASK = 0x3fffffffL;
    private static final long FROZEN = 1L << 60;
    private static final long CLOSED = 1L << 61;

    static {
        try {
            STATE_OFFSET = UnsafeAccess.UNSAFE.objectFieldOffset(LockFreeTaskNode.class.getDeclaredField("state"));
        } catch (NoSuchFieldException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private volatile long state;
    private final int capacity;
    private final boolean singleConsumer;
    private final Object[] array;
    private LockFreeTaskNode successor;

    public LockFreeTaskNode(int capacity, boolean singleConsumer) {
        this.capacity = capacity;
        this.singleConsumer = singleConsumer;
        this.array = new Object[capacity];
    }

    private int head() {
        return (int) (state & INDEX_MASK);
    }

    private int tail() {
        return (int) ((state >> 30) & INDEX_MASK);
    }

    private void setIndices(int head, int tail) {
        state = (state & (FROZEN | CLOSED)) | ((long) tail << 30) | head;
    }

    public synchronized int addLast(Runnable element) {
        if ((state & CLOSED) != 0) {
            return 2;
        }
        if ((state & FROZEN) != 0) {
            return 1;
        }
        int head = head();
        int tail = tail();
        if (tail - head >= capacity) {
            state |= FROZEN;
            return 1;
        }
        array[tail % capacity] = element;
        setIndices(head, tail + 1);
        return 0;
    }

    public synchronized boolean close() {
        if ((state & CLOSED) != 0) {
            return true;
        }
        if ((state & FROZEN) != 0) {
            return false;
        }
        state |= CLOSED;
        return true;
    }

    public synchronized Object removeFirstOrNull() {
        if ((state & FROZEN) != 0) {
            return REMOVED_MARKER;
        }
        int head = head();
        int tail = tail();
        if (head == tail) {
            return null;
        }
        int slot = head % capacity;
        Object element = array[slot];
        array[slot] = null;
        head++;
        // Indices restart at 0 whenever the segment runs empty, so they stay within 30 bits.
        setIndices(head == tail ? 0 : head, head == tail ? 0 : tail);
        return element;
    }

    /** Freezes this segment and returns its successor, which holds the tasks not yet taken. */
    public synchronized LockFreeTaskNode next() {
        state |= FROZEN;
        if (successor == null) {
            LockFreeTaskNode grown = new LockFreeTaskNode(capacity * 2, singleConsumer);
            for (int i = head(), tail = tail(); i < tail; i++) {
                grown.addLast((Runnable) array[i % capacity]);
            }
            if ((state & CLOSED) != 0) {
                grown.state |= CLOSED;
            }
            successor = grown;
        }
        return successor;
    }
}
