/*
 * The two ends of the __POSNativeBridge web message listener: kind 1 holds the PosBridge2 that
 * MultiRoleWrapper (kind 0) hands each message to; kind 2 wraps the sender's reply proxy
 * (JsReplyPeer) as the MessagePort replies and events go out on.
 */
package unnamed;

public final class BridgeMessageHandler implements MessagePort {
    public final Object value;
    public final byte kind;

    public BridgeMessageHandler(Object value, byte kind) {
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void postMessage(String message) {
        ((JsReplyPeer) value).postMessage(message);
    }
}
