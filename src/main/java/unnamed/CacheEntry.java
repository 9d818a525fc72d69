/*
 * One image in the media cache: its URL, MIME type, HTTP validators, the time it was last
 * validated, the time until which it counts as fresh, its size and its data file.
 */
package unnamed;

import java.io.File;

public final class CacheEntry {
    public final String url;
    public final String mimeType;
    public final String etag;
    public final String lastModified;
    public final long validatedAt;
    public final long freshUntil;
    public final long size;
    public final File file;

    public CacheEntry(String url, String mimeType, String etag, String lastModified, long validatedAt, long freshUntil,
                      long size, File file) {
        this.url = url;
        this.mimeType = mimeType;
        this.etag = etag;
        this.lastModified = lastModified;
        this.validatedAt = validatedAt;
        this.freshUntil = freshUntil;
        this.size = size;
        this.file = file;
    }

    /** The same entry after a 304: new validators and freshness, same body. */
    public static CacheEntry revalidated(CacheEntry old, String etag, String lastModified, long validatedAt, long freshUntil) {
        return new CacheEntry(old.url, old.mimeType, etag, lastModified, validatedAt, freshUntil, old.size, old.file);
    }
}
