/*
 * Exchanges identities with one peer on the peer service's pool. Kind 0 is the periodic refresh;
 * kind 1 follows a changed lan-notice, whose signed claim travels in the handshake operations, so
 * both run the sealed /v1/exchange.
 */
package unnamed;

public final class PeerNotifyTask implements Task {
    public final LocalPeerService service;
    public final PosPeer peer;
    public final byte kind;

    public PeerNotifyTask(LocalPeerService service, PosPeer peer, byte kind) {
        this.service = service;
        this.peer = peer;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        service.exchangeWith(peer);
        return Unit.INSTANCE;
    }
}
