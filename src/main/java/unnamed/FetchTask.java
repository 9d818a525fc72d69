/*
 * A background image fetch queued by ImageCache.scheduleFetch. Under the key's lock it reads the
 * stored entry; a fresh one is kept unless the fetch is forced, otherwise the image is fetched
 * (or revalidated) and stored. The key is always released for later fetches.
 */
package unnamed;

import java.net.URI;
import java.util.Map;

public final class FetchTask implements Runnable {
    public final ImageCache cache;
    public final String key;
    public final long generation;
    public final URI uri;
    public final boolean force;
    public final Map<String, String> headers;

    public FetchTask(ImageCache cache, String key, long generation, URI uri, boolean force, Map<String, String> headers) {
        this.cache = cache;
        this.key = key;
        this.generation = generation;
        this.uri = uri;
        this.force = force;
        this.headers = headers;
    }

    @Override
    public void run() {
        try {
            Object[] locks = cache.keyLocks;
            synchronized (locks[(key.hashCode() & Integer.MAX_VALUE) % locks.length]) {
                CacheEntry cached = cache.readEntry(key, uri.toString());
                if (cached != null && !force && System.currentTimeMillis() < cached.freshUntil) {
                    return;
                }
                cache.fetchAndCache(uri, key, headers, cached, generation);
            }
        } finally {
            cache.activeUrls.remove(key);
        }
    }
}
