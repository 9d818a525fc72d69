/* ImageCache's start-up maintenance (kind 15): prunes temp files and trims the cache to its limits. */
package unnamed;

public final class LambdaRunnable implements Runnable {
    public final ImageCache cache;
    public final byte kind;

    public LambdaRunnable(ImageCache cache, byte kind) {
        this.cache = cache;
        this.kind = kind;
    }

    @Override
    public void run() {
        cache.pruneCache();
    }
}
