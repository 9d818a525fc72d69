/* A local file answering a WebView request: its stream, media type and text encoding (or null). */
package unnamed;

import java.io.InputStream;

public final class AssetResponse {
    public final InputStream data;
    public final String mimeType;
    public final String encoding;

    public AssetResponse(InputStream data, String mimeType, String encoding) {
        this.data = data;
        this.mimeType = mimeType;
        this.encoding = encoding;
    }
}
