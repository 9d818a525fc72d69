/*
 * MessagePort over a ResultChannel. Mode 0 carries events and mode 1 the request's reply; both go
 * to the page through PosBridge.sendReply, and the reply also gives the limiter slot back.
 */
package unnamed;

public final class ChannelCallback implements MessagePort {
    public final ResultChannel channel;
    public final byte mode;

    public ChannelCallback(ResultChannel channel, byte mode) {
        this.channel = channel;
        this.mode = mode;
    }

    @Override
    public final void postMessage(String message) {
        try {
            channel.bridge.sendReply(channel.requestId, channel.token, message);
        } finally {
            if (mode == 1) {
                channel.permit.release();
            }
        }
    }
}
