/*
 * One HTTP/1.1 message as LocalPeerService.readHttpRequest reads it off a socket: the first line
 * ("POST /v1/register HTTP/1.1" or "HTTP/1.1 200 OK"), the status parsed from a response line (0
 * otherwise) and the body bytes.
 */
package unnamed;

public final class HttpMessage {
    public final String startLine;
    public final int status;
    public final byte[] body;

    public HttpMessage(String startLine, int status, byte[] body) {
        this.startLine = startLine;
        this.status = status;
        this.body = body;
    }
}
