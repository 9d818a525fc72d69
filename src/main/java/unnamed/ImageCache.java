/*
 * Serves images from a disk cache, fetching them from the base URI's origin when needed and
 * keeping each entry as a key.data body plus a key.json metadata file. fetchAndCache sends a GET,
 * made conditional when a cached copy exists, then streams the body to a temp file, checks its
 * type, size and decodability, and installs it by rename. Installs, metadata writes, removals and
 * pruning all hold `lock` so the byte and entry counters stay close to what is on disk. A fetch
 * captures `generation` when it is scheduled and drops its write if that value has changed by
 * install time. readEntry accepts an entry only when its metadata agrees with its data file, and
 * deletes both files otherwise.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;

import com.zenretix.bridge.MainActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

public final class ImageCache {

    /**
     * Used by computeFreshUntil, which reads the last captured group of the first match in
     * Cache-Control as a max-age in seconds.
     */
    public static final IdPattern maxAgePattern = new IdPattern("max-age=(\\d+)");
    /**
     * Anchored patterns, so "/media/42" matches but "/media/42/thumb" and "/media/abc" do not;
     * isMediaPath accepts a path that matches any one of them.
     */
    public static final List<IdPattern> mediaPathPatterns = ListUtils.listOf(new IdPattern[]{
            new IdPattern("^/media/[0-9]+$"), new IdPattern("^/brand-media/[0-9]+$"),
            new IdPattern("^/public-library-media/[0-9]+$"), new IdPattern("^/api/public/outlet-photos/[0-9]+$")});
    /**
     * fetchAndCache checks a lowercased media type with its parameters stripped against this set,
     * while readEntry checks the stored mimeType as written.
     */
    public static final Set<String> allowedImageTypes = ArrayOpsKt.toSet(
            new String[]{"image/jpeg", "image/png", "image/webp", "image/gif", "image/avif"});

    public final String userAgent;
    public final BridgeQueryTask networkChecker;
    public final File cacheDir;
    public final java.net.URI baseUri;
    public final AtomicLong nextId = new AtomicLong(0);
    /**
     * Three fixed threads behind a queue of 4096; with AbortPolicy a full queue makes execute
     * throw, which scheduleFetch catches to release the URL it reserved.
     */
    public final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 30L, TimeUnit.SECONDS,
            new ArrayBlockingQueue<Runnable>(4096), new CacheThreadFactory(this, (byte) 1), new ThreadPoolExecutor.AbortPolicy());
    /**
     * Concurrent set of URLs with work queued; a URL already present makes scheduleFetch return
     * false without queuing a second task.
     */
    public final Set<String> activeUrls = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    public final Object[] keyLocks;
    /**
     * Guards every change to cache files and the matching counter updates, and the generation
     * checks made just before them.
     */
    public final Object lock = new Object();
    /**
     * scheduleFetch captures this value into each task; fetchAndCache writes data and metadata
     * only while it still equals that captured value.
     */
    public final AtomicLong generation = new AtomicLong(0);
    /**
     * Running totals seeded from the directory in the constructor, adjusted on each store and
     * removal, and reset to a fresh recount by pruneCache.
     */
    public final AtomicLong cacheBytes = new AtomicLong(0);
    public final AtomicLong entryCount = new AtomicLong(0);
    public final AtomicLong evictionCount = new AtomicLong(0);
    public final AtomicLong missCount = new AtomicLong(0);
    /**
     * Incremented once per HTTP request actually sent, before its response code is read.
     */
    public final AtomicLong requestCount = new AtomicLong(0);
    /**
     * Incremented both on a 304 and after a full 200 store.
     */
    public final AtomicLong revalidateCount = new AtomicLong(0);
    public final AtomicLong storeCount = new AtomicLong(0);
    /**
     * Time of the last 304 or stored 200, written by worker threads, hence volatile.
     */
    public volatile long lastNetworkSuccess;

    public ImageCache(MainActivity activity, String baseUrl, String userAgent, BridgeQueryTask networkChecker) {
        try {
            this.userAgent = userAgent;
            this.networkChecker = networkChecker;
            // Entries live under the app's private files directory, so nothing outside the app
            // shares them.
            cacheDir = new File(activity.getFilesDir(), "pos-menu-images-v1");
            baseUri = new URI(baseUrl);
            keyLocks = new Object[32];
            for (int i0 = 0; i0 < this.keyLocks.length; i0++)
                this.keyLocks[i0] = new Object();
            // The directory is created before listing, and a null listing (directory missing or
            // unreadable) is treated as an empty cache so the counters start at zero.
            cacheDir.mkdirs();
            long size = 0;
            File[] dataFiles = cacheDir.listFiles(new FileKindFilter((byte) 0));
            if (dataFiles == null)
                dataFiles = new File[0];
            // The byte total is the sum of the listed files' lengths and the entry count is how
            // many were listed.
            for (File dataFile : dataFiles)
                size += dataFile.length();
            cacheBytes.set(size);
            entryCount.set(dataFiles.length);
            executor.execute(new LambdaRunnable(this, (byte) 15));
        }
        catch (Throwable t) {
            // Checked exceptions such as a URISyntaxException from a malformed base URL propagate
            // unchanged.
            throw sneakyThrow(t);
        }
    }

    /**
     * Each cache key names two sibling files in cacheDir: key.data holds the body and key.json its
     * metadata.
     */
    public final File dataFileFor(String cacheKey) {
        return new File(cacheDir, cacheKey.concat(".data"));
    }

    public final File metaFileFor(String cacheKey) {
        return new File(cacheDir, cacheKey.concat(".json"));
    }

    /**
     * Returns the refreshed entry on a 304, a new entry on a stored 200, null when the entry was
     * removed (404, 410, disallowed type or no-store), and the caller's cached entry, which may be
     * null, on every other outcome including errors.
     */
    public final CacheEntry fetchAndCache(URI uri, String cacheKey, Map<String, String> headers, CacheEntry cached, long startGeneration) {
        // An interrupted task and an offline result from networkChecker both return the existing
        // entry without opening a connection.
        if (Thread.currentThread().isInterrupted())
            return cached;
        if (!(Boolean) networkChecker.invoke())
            return cached;
        File tmp = null;
        HttpURLConnection conn = null;
        try {
            String urlString = uri.toString();
            HttpURLConnection connection = (HttpURLConnection) new URL(urlString).openConnection();
            connection.setRequestMethod("GET");
            // Redirects are not followed; a 3xx status reaches the status != 200 check and returns
            // the cached entry.
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(15000);
            connection.setUseCaches(false);
            // findHeaderValue matches keys case-sensitively, so a caller-supplied "accept" is not
            // found and the default Accept list is sent.
            String accept = findHeaderValue("Accept", headers);
            connection.setRequestProperty("Accept", accept == null ? "image/avif,image/webp,image/apng,image/*,*/*;q=0.8" : accept);
            String language = findHeaderValue("Accept-Language", headers);
            if (language != null)
                connection.setRequestProperty("Accept-Language", language);
            String authorization = findHeaderValue("Authorization", headers);
            if (authorization != null)
                connection.setRequestProperty("Authorization", authorization);
            // Asking for no content coding means the bytes counted while streaming are the stored
            // body, which later becomes the entry size and Content-Length.
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.setRequestProperty("User-Agent", userAgent);
            // Cookies come from the WebView's CookieManager, so the request carries the same
            // session as the page.
            String cookie = CookieManager.getInstance().getCookie(uri.toString());
            if (cookie != null && !StringUtils.isBlank(cookie))
                connection.setRequestProperty("Cookie", cookie);
            // A cached copy turns the request into a conditional revalidation
            if (cached != null && cached.etag != null && !StringUtils.isBlank(cached.etag))
                connection.setRequestProperty("If-None-Match", cached.etag);
            if (cached != null && cached.lastModified != null && !StringUtils.isBlank(cached.lastModified))
                connection.setRequestProperty("If-Modified-Since", cached.lastModified);
            // With a cached copy the request also sends no-cache, asking any intermediate cache to
            // revalidate rather than answer from its own store.
            if (cached != null)
                connection.setRequestProperty("Cache-Control", "no-cache");
            conn = connection;
            requestCount.incrementAndGet();
            int status = conn.getResponseCode();
            // Stored before any status branch, so Set-Cookie headers on a 304, 404 or error
            // response are kept too.
            storeCookies(uri, conn);
            long now = System.currentTimeMillis();
            // A 304 with no cached entry falls through to the non-200 check and returns null.
            if (status == 304 && cached != null) {
                revalidateCount.incrementAndGet();
                lastNetworkSuccess = now;
                // A 304 may omit validators; the cached ones are kept in that case so the next
                // request stays conditional.
                String etag = conn.getHeaderField("ETag") != null ? conn.getHeaderField("ETag") : cached.etag;
                String lastModified = conn.getHeaderField("Last-Modified") != null ? conn.getHeaderField("Last-Modified") : cached.lastModified;
                CacheEntry updated = CacheEntry.revalidated(cached, etag, lastModified, now, computeFreshUntil(conn, now));
                // The metadata is rewritten only while the generation is unchanged, but the
                // refreshed entry is returned to the caller either way.
                synchronized (lock) {
                    if (startGeneration == generation.get())
                        writeMeta(updated, cacheKey);
                }
                touchFile(cached.file);
                return updated;
            }
            // 404 and 410 remove both files for this key, so a later read misses instead of
            // serving a deleted image.
            if (status == 404 || status == 410) {
                removeEntry(cacheKey);
                return null;
            }
            if (status != 200)
                return cached;
            String mime = conn.getContentType();
            // Example: "Image/PNG; charset=x" becomes "image/png"; a missing header becomes "" and
            // is rejected.
            String type = mime != null ? StringUtils.trim(StringUtils.substringBefore(mime, ';')).toString().toLowerCase(Locale.ROOT) : null;
            if (type == null)
                type = "";
            if (!allowedImageTypes.contains(type)) {
                removeEntry(cacheKey);
                return null;
            }
            // A no-store response removes any existing entry rather than keeping an older copy.
            if (isNoStore(conn.getHeaderField("Cache-Control"))) {
                removeEntry(cacheKey);
                return null;
            }
            // getContentLengthLong returns -1 when the length is unknown, which passes this check;
            // the byte counter in the copy loop then enforces the same 20 MiB cap.
            long contentLength = conn.getContentLengthLong();
            if (contentLength > 20971520L)
                return cached;
            cacheDir.mkdirs();
            long nanoTime = System.nanoTime();
            // The nanoTime suffix gives each attempt its own temp file, so two writes for the same
            // key do not share one.
            tmp = new File(this.cacheDir, cacheKey + "." + nanoTime + ".tmp");
            long bytes = 0;
            try (BufferedInputStream in = new BufferedInputStream(conn.getInputStream());
                 BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(tmp))) {
                byte[] buf = new byte[32768];
                while (true) {
                    int read = in.read(buf);
                    if (read < 0)
                        break;
                    bytes += read;
                    // Example: with no Content-Length, a 21 MiB body throws once the running count
                    // passes 20971520; the exception returns the cached entry and the finally
                    // block deletes the partial temp file.
                    if (bytes > 20971520L)
                        throw new SizeLimitException();
                    os.write(buf, 0, read);
                }
                os.flush();
            }
            if (bytes <= 0)
                return cached;
            if (!isDecodableImage(tmp))
                return cached;
            // This check without the lock skips the lock when the result is already stale; it is
            // repeated under the lock because the generation can change in between.
            if (startGeneration != generation.get())
                return cached;
            CacheEntry newEntry;
            synchronized (lock) {
                if (startGeneration != generation.get()) {
                    newEntry = null;
                }
                else {
                    File dataFile = dataFileFor(cacheKey);
                    // The previous length lets the counters move by the difference: replacing a
                    // 100-byte body with 150 bytes adds 50, and entryCount grows only when no data
                    // file existed.
                    long oldSize = dataFile.isFile() ? dataFile.length() : 0;
                    replaceFile(tmp, dataFile);
                    // Cleared so the finally block does not try to delete the temp path after the
                    // install step has run.
                    tmp = null;
                    String etag = conn.getHeaderField("ETag");
                    String lastModified = conn.getHeaderField("Last-Modified");
                    newEntry = new CacheEntry(urlString, type, etag, lastModified, now, computeFreshUntil(conn, now), bytes, dataFile);
                    writeMeta(newEntry, cacheKey);
                    cacheBytes.addAndGet(bytes - oldSize);
                    if (oldSize == 0)
                        entryCount.incrementAndGet();
                }
            }
            if (newEntry == null)
                return cached;
            touchFile(newEntry.file);
            revalidateCount.incrementAndGet();
            storeCount.incrementAndGet();
            lastNetworkSuccess = now;
            // Pruning runs when the running totals pass 256 MiB or 2000 entries.
            if (cacheBytes.get() > 268435456L || entryCount.get() > 2000)
                pruneCache();
            return newEntry;
        }
        catch (SizeLimitException e) {
            return cached;
        }
        catch (Exception e) {
            return cached;
        }
        finally {
            if (tmp != null)
                try {
                    tmp.delete();
                }
                catch (Throwable throwable) {}
            if (conn != null)
                conn.disconnect();
        }
    }

    /**
     * Returns null unless the reference is non-blank, at most 4096 chars and resolves to the base
     * URI's scheme, host and effective port with no user info and no query.
     */
    public final URI normalizeUri(String raw) {
        if (StringUtils.isBlank(raw) || raw.length() > 4096)
            return null;
        try {
            URI uri = new URI(StringUtils.trim(raw).toString());
            if (!uri.isAbsolute())
                uri = baseUri.resolve(uri);
            if (!ArrayOpsKt.toSet(new String[]{"http", "https"}).contains(uri.getScheme()))
                return null;
            String host = uri.getHost();
            if (host == null || StringUtils.isBlank(host) || uri.getUserInfo() != null
                    || !Objects2.areEqual(uri.getScheme(), baseUri.getScheme()) || !Objects2.areEqual(uri.getHost(), baseUri.getHost()))
                return null;
            // Compare effective ports, filling in the scheme defaults
            int port = uri.getPort() >= 0 ? uri.getPort() : Objects2.areEqual(uri.getScheme(), "https") ? 443 : 80;
            int basePort = 80;
            if (baseUri.getPort() >= 0)
                basePort = baseUri.getPort();
            else if (Objects2.areEqual(baseUri.getScheme(), "https"))
                basePort = 443;
            if (port != basePort)
                return null;
            String rawQuery = uri.getRawQuery();
            if (rawQuery != null && !StringUtils.isBlank(rawQuery))
                return null;
            String scheme = uri.getScheme().toLowerCase(Locale.ROOT);
            String lowerHost = uri.getHost().toLowerCase(Locale.ROOT);
            String path = uri.getPath();
            return new URI(scheme, null, lowerHost, uri.getPort(), StringUtils.isBlank(path) ? "/" : path, null, null);
        }
        catch (Throwable t) {
            return null;
        }
    }

    /**
     * Returns an entry only when both files exist, the stored url equals expectedUrl, the stored
     * size is positive and equal to the data file's length, and the mimeType is allowed.
     */
    public final CacheEntry readEntry(String cacheKey, String expectedUrl) {
        File dataFile = dataFileFor(cacheKey);
        File metaFile = metaFileFor(cacheKey);
        // A missing file returns null without deleting the other one; only the mismatch and
        // parse-failure cases below remove the pair.
        if (!dataFile.isFile() || !metaFile.isFile())
            return null;
        Throwable th = null;
        CacheEntry entry = null;
        try {
            String text = FileText.readText(metaFile, Charsets.UTF_8);
            JSONObject meta = new JSONObject(text);
            long meta_size = meta.optLong("size", -1);
            String meta_url = meta.optString("url");
            
            if (!Objects2.areEqual(meta_url, expectedUrl) || meta_size <= 0 || dataFile.length() != meta_size)
                entry = null;
            else {
                String mime = meta.optString("mimeType");
                if (!allowedImageTypes.contains(mime))
                    entry = null;
                else {
                    String etag = meta.optString("etag");
                    // writeMeta omits null validators, and optString yields an empty string for a
                    // missing key, so blank values and the literal text null both map back to
                    // null.
                    String etag_t = StringUtils.isBlank(etag) || etag.equals("null") ? null : etag;
                    String lastModified = meta.optString("lastModified");
                    String lastModified_t = StringUtils.isBlank(lastModified) || lastModified.equals("null") ? null : lastModified;
                    long validated = meta.optLong("validatedAt", 0);
                    long freshness = meta.optLong("freshUntil", 0);
                    entry = new CacheEntry(expectedUrl, mime, etag_t, lastModified_t, validated, freshness, meta_size, dataFile);
                }
            }
        } 
        catch (Throwable t) {
            th = t;
            entry = null;
        }
        
        // Any mismatch or parse failure deletes both files, so a corrupt pair is read at most
        // once.
        if (th != null || entry == null) {
            removeEntry(cacheKey);
            entry = null;
        }

        return entry;
    }

    public final void removeEntry(String baseName) {
        synchronized (lock) {
            metaFileFor(baseName).delete();
            File dataFile = dataFileFor(baseName);
            // The length is read before deletion because a deleted file reports length 0.
            long dataSize = dataFile.length();
            // Counters drop only when the data file was actually deleted; if it was already gone
            // they stay as they are.
            if (dataFile.delete()) {
                long currentBytes;
                long newBytes;
                // The compare-and-set loops clamp at zero, so a counter that had drifted below the
                // real figure never goes negative.
                do {
                    currentBytes = cacheBytes.get();
                    newBytes = currentBytes - dataSize;
                    if (newBytes < 0)
                        newBytes = 0;
                } while (!cacheBytes.compareAndSet(currentBytes, newBytes));
                long currentEntries;
                long newEntries;
                do {
                    currentEntries = entryCount.get();
                    newEntries = currentEntries - 1;
                    if (newEntries < 0)
                        newEntries = 0;
                } while (!entryCount.compareAndSet(currentEntries, newEntries));
            }
        }
    }

    /**
     * Gathers Set-Cookie and Set-Cookie2 values, matching header names case-insensitively and
     * skipping the null key HttpURLConnection uses for the status line, then stores each value
     * against the request URI.
     */
    public static void storeCookies(URI uri, HttpURLConnection conn) {
        List<Map.Entry<String, List<String>>> filtered = new ArrayList<>();
        for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
            String key = header.getKey();
            if (key != null && (key.equalsIgnoreCase("Set-Cookie") || key.equalsIgnoreCase("Set-Cookie2")))
                filtered.add(header);
        }
        List<String> cookieStrings = new ArrayList<>();
        Iterator<Map.Entry<String, List<String>>> itFiltered = filtered.iterator();
        while (itFiltered.hasNext()) {
            Map.Entry<String, List<String>> entry = itFiltered.next();
            List<String> values = entry.getValue();
            if (values == null)
                values = NoItems.INSTANCE;
            CollectionUtils.addAll(cookieStrings, values);
        }
        if (cookieStrings.isEmpty())
            return;

        CookieManager cm = CookieManager.getInstance();
        Iterator<String> itCookies = cookieStrings.iterator();
        while (itCookies.hasNext()) {
            String setCookie = itCookies.next();
            cm.setCookie(uri.toString(), setCookie);
        }
        
        // Flush is reached only when at least one cookie was stored, and it writes the cookie
        // store to persistent storage.
        cm.flush();
    }

    /**
     * Returns false when the URL already has work queued or the executor rejects the task; in the
     * rejected case the URL is released so a later call can retry.
     */
    public final boolean scheduleFetch(URI uri, String url, Map<String, String> headers, boolean skipPostQuery) {
        boolean added = activeUrls.add(url);
        if (!added)
            return false;
        // The generation captured here is what fetchAndCache later compares against before
        // installing anything.
        long startGeneration = generation.get();
        try {
            FetchTask task = new FetchTask(this, url, startGeneration, uri, skipPostQuery, headers);
            executor.execute(task);
            return true;
        }
        catch (RuntimeException e) {
            activeUrls.remove(url);
            return false;
        }
    }

    /**
     * Returns the absolute time until which an entry counts as fresh: max-age clamped to between 6
     * hours and 7 days, else an Expires date clamped to the same window around checkedAt, else 24
     * hours.
     */
    public static long computeFreshUntil(HttpURLConnection conn, long checkedAt) {
        long freshness;
        String cacheControl = conn.getHeaderField("Cache-Control");
        if (cacheControl == null)
            cacheControl = "";
        Matcher matcher = maxAgePattern.pattern.matcher(cacheControl);
        RegexMatch match = matcher.find(0) ? new RegexMatch(matcher, cacheControl) : null;
        String ageString;
        Number ageObj;
        if (match != null && (ageString = (String) CollectionUtils.lastOrNull(match.groupValues())) != null
                && (ageObj = NumberParsing.toLongOrNull(ageString)) != null) {
            long maxAgeSeconds = ageObj.longValue();
            long maxAgeMs = maxAgeSeconds * 1000;
            // Example: max-age=60 gives 60000 ms, raised to 21600000, so the result is checkedAt
            // plus 6 hours.
            freshness = RangeUtils.coerceIn(maxAgeMs, 21600000, 604800000);
        }
        else {
            String expires = conn.getHeaderField("Expires");
            if (expires != null && !StringUtils.isBlank(expires)) {
                Object result = null;
                try {
                    // Only the RFC 1123 form, parsed strictly in GMT, is accepted; any other
                    // Expires format fails to parse and falls through to the 24-hour default.
                    SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
                    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                    sdf.setLenient(false);
                    Date date = sdf.parse(expires);
                    if (date != null)
                        result = Long.valueOf(date.getTime());
                    
                } 
                catch (Throwable t) {
                    Throwable th = t;
                    result = new FailureResult(th);
                }
                Object expiresTime;
                if ((result instanceof FailureResult) == false)
                    expiresTime = result;
                else
                    expiresTime = null;
                Long expiresTime_t = (Long) expiresTime;
                if (expiresTime_t != null)
                    return RangeUtils.coerceIn(expiresTime_t.longValue(), checkedAt + 21600000, checkedAt + 604800000);
            }
            freshness = 86400000;
        }
        return checkedAt + freshness;
    }

    /**
     * Writes the JSON to a temp file, syncs it to the device, then installs it with replaceFile;
     * the finally delete removes the temp file only if it was not renamed into place.
     */
    public final void writeMeta(CacheEntry entry, String cacheKey) throws IOException, JSONException {
        cacheDir.mkdirs();
        // putOpt leaves out null validators, which readEntry reads back as null.
        JSONObject meta = new JSONObject()
            .put("v", 1)
            .put("url", entry.url)
            .put("mimeType", entry.mimeType)
            .putOpt("etag", entry.etag)
            .putOpt("lastModified", entry.lastModified)
            .put("validatedAt", entry.validatedAt)
            .put("freshUntil", entry.freshUntil)
            .put("size", entry.size);

        long nanoTime = System.nanoTime();
        File tmp = new File(cacheDir, cacheKey + "." + nanoTime + ".tmp");
        try {
            try (FileOutputStream fos = new FileOutputStream(tmp)) {
                String metaStr = meta.toString();
                byte[] bytes = metaStr.getBytes(Charsets.UTF_8);
                fos.write(bytes);
                fos.getFD().sync();
            }
            File metaFile = metaFileFor(cacheKey);
            replaceFile(tmp, metaFile);
        } 
        finally {
            tmp.delete();
        }
    }

    /**
     * Holds `lock` throughout, so no install or removal interleaves with the recount at the end.
     */
    public final void pruneCache() {
        synchronized (lock) {
            cacheDir.mkdirs();
            long now = System.currentTimeMillis();
            File[] tmpFiles = cacheDir.listFiles(new FileKindFilter((byte) 1));
            if (tmpFiles == null)
                tmpFiles = new File[0];
            ArrayList<File> staleTmps = new ArrayList<>();
            int i = 0;
            int iLimit = tmpFiles.length;
            while (true) {
                if (i >= iLimit)
                    break;
                File f = tmpFiles[i];
                i++;
                // Files from this listing are deleted only when last modified over an hour ago, so
                // a file still being written is left alone.
                boolean isOld = now - f.lastModified() > 3600000;
                if (isOld)
                    staleTmps.add(f);
            }
            Iterator itStale = staleTmps.iterator();
            while (itStale.hasNext()) {
                File staleF = (File) itStale.next();
                staleF.delete();
            }
            File[] metaFiles = this.cacheDir.listFiles(new FileKindFilter((byte) 2));
            if (metaFiles == null)
                metaFiles = new File[0];
            // The sorted copy sets the order in which entries are deleted, since trimming walks
            // the list from the front.
            Object[] sortedArray = metaFiles;
            if (metaFiles.length != 0) {
                sortedArray = Arrays.copyOf(metaFiles, metaFiles.length);
                if (sortedArray.length > 1)
                    Arrays.sort(sortedArray, new EntryComparator((byte) 6));
            }
            List dataFiles = Arrays.asList(sortedArray);
            long totalSize = 0;
            Iterator itFiles = dataFiles.iterator();
            while (itFiles.hasNext()) {
                totalSize += ((File) itFiles.next()).length();
            }
            int totalCount = dataFiles.size();
            if (totalSize > 268435456L || totalCount > 2000) {
                // Trim down to 7/8 of the byte limit and 9/10 of the entry limit
                long trimBytes = 234881024L;
                int trimCount = 1800;
                Iterator itTrim = dataFiles.iterator();
                while (true) {
                    if (!itTrim.hasNext())
                        break;
                    File f = (File) itTrim.next();
                    // Example: 2100 entries totalling 100 MiB are trimmed until the count reaches
                    // 1800, deleting 300 files from the front of the sorted order.
                    if (totalSize <= trimBytes && totalCount <= trimCount)
                        break;
                    long fileLen = f.length();
                    String fileName = f.getName();
                    // The ".data" suffix is stripped to find the matching metadata file, which is
                    // deleted along with the data file.
                    String baseName = StringUtils.endsWith(fileName, ".data") ? fileName.substring(0, fileName.length() - 5) : fileName;
                    File metaF = metaFileFor(baseName);
                    metaF.delete();
                    boolean deleted = f.delete();
                    // A failed delete leaves the totals unchanged, so the loop moves on to the
                    // next file.
                    if (deleted) {
                        totalSize -= fileLen;
                        totalCount--;
                    }
                }
            }
            // The counters are overwritten with the recount, which corrects any drift left by the
            // incremental updates.
            cacheBytes.set(totalSize);
            entryCount.set(totalCount);
        }
    }

    public static boolean isMediaPath(URI uri) {
        for (IdPattern pattern : mediaPathPatterns) {
            String path = uri.getPath();
            if (path == null)
                path = "";
            if (pattern.matches(path))
                return true;
        }
        return false;
    }

    /**
     * Decoding bounds only reads the header without allocating pixels; an unreadable file leaves
     * the dimensions at -1 and is rejected.
     */
    public static boolean isDecodableImage(File file) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        int w = opts.outWidth;
        int h = opts.outHeight;
        int maxDim = 32768;
        if (w < 1 || w > maxDim || h < 1 || h > maxDim)
            return false;
        // Each side may be up to 32768, but the area is capped separately: 20000 by 6000 is 120
        // million pixels and fails.
        long totalPixels = (long) w * h;
        return totalPixels <= 100000000;
    }

    /**
     * Returns 64 lowercase hex characters; %02x on a byte prints its unsigned value, so each byte
     * gives exactly two characters.
     */
    public static String sha256Hex(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] bytes = input.getBytes(Charsets.UTF_8);
            byte[] digest = md.digest(bytes);
            StringBuilder builder = new StringBuilder();
            for (byte b : digest)
                builder.append(String.format("%02x", b));
            return builder.toString();
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Moves the existing target aside to a .old sibling, renames tmp into place, and deletes the
     * backup; if the install rename fails the backup is restored. Failures are reported and the
     * method returns rather than throwing, so callers cannot tell whether the install happened.
     */
    public static void replaceFile(File tmp, File target) {
        File backup = new File(target.getParentFile(), target.getName() + ".old");
        
        // A leftover backup from an earlier attempt is removed first so the rename-aside step
        // starts clean.
        backup.delete();
        
        if (target.exists()) {
            boolean renamed = target.renameTo(backup);
            if (!renamed) {
                ErrorReporter.report("Could not prepare cached image replacement.");
                return;
            }
        }
        boolean installed = tmp.renameTo(target);

        if (!installed) {
            if (backup.exists())
                backup.renameTo(target);
            ErrorReporter.report("Could not store cached image.");
            return;
        }
        backup.delete();
    }

    /**
     * Updates the modification time only when it is at least 10 minutes old, so repeated hits
     * within that window cause no disk writes.
     */
    public static void touchFile(File file) {
        long now = System.currentTimeMillis();
        boolean diffOk = now - file.lastModified() < 600000;
        if (!diffOk)
            file.setLastModified(now);
    }

    /**
     * Returns the value of the first entry whose key equals `key` exactly, case included, or null
     * when none matches.
     */
    public static String findHeaderValue(String key, Map<String, String> map) {
        Object foundMatch = null;
        Iterator<Map.Entry<String, String>> entriesIt = map.entrySet().iterator();
        while (true) {
            if (!entriesIt.hasNext())
                break;
            Object element = entriesIt.next();
            Map.Entry<String, String> entry = (Map.Entry<String, String>) element;
            String headerKey = entry.getKey();
            if (Objects2.areEqual(headerKey, key)) {
                foundMatch = element;
                break;
            }
        }
        Map.Entry<String, String> matchedEntry = (Map.Entry<String, String>) foundMatch;
        String value = matchedEntry != null ? matchedEntry.getValue() : null;
        return value;
    }

    /**
     * Splits on commas and compares each directive name before any '=' ignoring case; "private,
     * No-Store" gives true, while null or an empty header gives false.
     */
    public static boolean isNoStore(String cacheControl) {
        List<String> parts = StringUtils.split(cacheControl == null ? "" : cacheControl, new char[]{','});
        boolean hasNoStore = false;
        if (!parts.isEmpty()) {
            Iterator<String> splitIt = parts.iterator();
            while (splitIt.hasNext()) {
                String part = (String) splitIt.next();
                String trimmed = StringUtils.trim(part).toString();
                String directiveName = StringUtils.substringBefore(trimmed, '=');
                boolean isNoStore = directiveName.equalsIgnoreCase("no-store");
                if (isNoStore) {
                    hasNoStore = true;
                    break;
                }
            }
        }
        return hasNoStore;
    }

    /**
     * Builds a 200 response streaming the data file, with headers that tell the WebView not to
     * store it itself and a custom header carrying the cache key. The open stream passes to the
     * response, and any failure, such as a deleted file, returns null.
     */
    public static WebResourceResponse buildResponse(CacheEntry entry,  String cacheKey) {
        Object result;
        try {
            Map<String, String> headers = MapUtils.mutableMapOf(new ConnectionTask[]{
                new ConnectionTask("Cache-Control", "no-store, max-age=0"),
                new ConnectionTask("Content-Length", String.valueOf(entry.size)),
                new ConnectionTask("X-Content-Type-Options", "nosniff"),
                new ConnectionTask("X-Kafei-Image-Cache", cacheKey)
            });
            if (entry.etag != null)
                headers.put("ETag", entry.etag);

            if (entry.lastModified != null) {
                headers.put("Last-Modified", entry.lastModified);
            }
            
            FileInputStream fis = new FileInputStream(entry.file);
            BufferedInputStream bis = new BufferedInputStream(fis);

            result = new WebResourceResponse(entry.mimeType, null, 200, "OK", headers, bis);
        }
        catch (Throwable th) {
            result = new FailureResult(th);
        }
        WebResourceResponse response = (WebResourceResponse) ((result instanceof FailureResult) ? null :result);
        return response;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generics erasure makes the cast unchecked, so the original throwable propagates as is;
        // the RuntimeException return type lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
