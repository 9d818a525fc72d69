/*
 * Serves one accepted LAN peer connection (kind 5, run by StartupScanTask kind 17 on the peer
 * service's pool). The socket is closed afterwards unless handleConnection handed it to the relay
 * pool, which then answers and closes it.
 */
package unnamed;

import java.net.Socket;

public final class ConnectionRunner implements Task {
    public final LocalPeerService service;
    public final Socket socket;
    public final byte kind;

    public ConnectionRunner(LocalPeerService service, Socket socket, byte kind) {
        this.service = service;
        this.socket = socket;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        boolean handedOff = false;
        try {
            handedOff = service.handleConnection(socket);
        } catch (Throwable ignored) {
        } finally {
            if (!handedOff) {
                try { socket.close(); } catch (Throwable ignored) { }
            }
        }
        return Unit.INSTANCE;
    }
}
