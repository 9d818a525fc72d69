package unnamed;

import java.util.concurrent.ThreadFactory;

/**
 * Makes the worker threads of a background executor. Kind 0: the owner is the thread name and the
 * thread runs at low priority (the font loader). Kind 1: the owner is the ImageCache, whose
 * threads are daemons numbered from its nextId counter.
 */
public final class CacheThreadFactory implements ThreadFactory {
    public final Object owner;
    public final byte kind;

    public CacheThreadFactory(Object owner, byte kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        if (kind == 0) {
            Thread thread = new Thread(runnable, (String) owner);
            thread.setPriority(Thread.MIN_PRIORITY);
            return thread;
        }
        Thread thread = new Thread(runnable, "pos-image-cache-" + ((ImageCache) owner).nextId.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
