/*
 * Answer of the logging transport's HTTP backend (lib, datatransport CCT HttpResponse): the status
 * code, a redirect URL for 301/302/307, and how long to wait before the next upload.
 */
package unnamed;

import java.net.URL;

public final class BackendResponse {
    public final int code;
    public final URL redirectUrl;
    public final long nextRequestWaitMillis;

    public BackendResponse(int code, URL redirectUrl, long nextRequestWaitMillis) {
        this.code = code;
        this.redirectUrl = redirectUrl;
        this.nextRequestWaitMillis = nextRequestWaitMillis;
    }
}
