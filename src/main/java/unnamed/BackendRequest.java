/*
 * One request of the logging transport's HTTP backend (lib, datatransport CCT HttpRequest): the
 * URL, the optional API key and the log batch body.
 */
package unnamed;

public final class BackendRequest {
    public final Object url;
    public final Object body;
    public final Object apiKey;

    public BackendRequest(Object url, Object body, Object apiKey) {
        this.url = url;
        this.body = body;
        this.apiKey = apiKey;
    }
}
