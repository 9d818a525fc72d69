/*
 * The reply route of one compatibility-bridge request: the limiter slot it holds, the bridge that
 * answers into the page, and the request's id and token.
 */
package unnamed;

public final class ResultChannel {
    public final ErrorCallback permit;
    public final PosBridge bridge;
    public final String requestId;
    public final String token;

    public ResultChannel(ErrorCallback permit, PosBridge bridge, String requestId, String token) {
        this.permit = permit;
        this.bridge = bridge;
        this.requestId = requestId;
        this.token = token;
    }
}
