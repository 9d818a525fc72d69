/*
 * NSD discovery of other registers (_zenretix._tcp.). Each found service other than this one is
 * resolved once at a time (pendingPeers holds the service names being resolved); its TXT record
 * gives the deviceId, outlet tag, name and model that registerNsdService publishes. The peer is
 * stored or refreshed in peers, and one of the same outlet is verified at once by an exchange.
 */
package unnamed;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import java.net.InetAddress;
import java.util.Map;

public final class DiscoveryListener implements NsdManager.DiscoveryListener {
    /**
     * Holds the shared state: the running flag, its own serviceName, deviceId and outletTag,
     * pendingPeers, peers and the NSD manager.
     */
    public final LocalPeerService service;

    public DiscoveryListener(LocalPeerService service) {
        this.service = service;
    }

    @Override
    public void onServiceFound(NsdServiceInfo info) {
        String name = info.getServiceName();
        // Skips the report when the service is stopped, for an unnamed service, for this
        // register's own advertisement, or for any other service type.
        if (!service.running || name == null || name.equals(service.serviceName)
                || !String.valueOf(info.getServiceType()).contains("_zenretix._tcp")) return;
        // A name already present is still being resolved, so a repeat report of it is dropped
        // until that resolve ends.
        if (service.pendingPeers.putIfAbsent(name, info) != null) return;
        try {
            // Failure, success or a thrown error each remove the name, so the same service can be
            // resolved again when it is found later.
            service.nsdManager.resolveService(info, new NsdManager.ResolveListener() {
                @Override
                public void onResolveFailed(NsdServiceInfo failed, int errorCode) {
                    service.pendingPeers.remove(name);
                }

                @Override
                public void onServiceResolved(NsdServiceInfo resolved) {
                    service.pendingPeers.remove(name);
                    addPeer(resolved);
                }
            });
        } catch (Throwable failure) {
            service.pendingPeers.remove(name);
        }
    }

    public void addPeer(NsdServiceInfo info) {
        Map attributes = info.getAttributes();
        String deviceId = LocalPeerService.decodeAttribute("deviceId", attributes);
        InetAddress address = info.getHost();
        // Only peers with protocol "1", a non-blank deviceId other than this device's, a host and
        // a positive port are accepted.
        if (!"1".equals(LocalPeerService.decodeAttribute("protocol", attributes)) || StringUtils.isBlank(deviceId)
                || deviceId.equals(service.deviceId) || address == null || info.getPort() <= 0) return;
        // An existing entry is reused so its authenticated state survives; a new one starts from
        // the deviceId and host address.
        PosPeer peer = service.peers.get(deviceId);
        if (peer == null) peer = new PosPeer(deviceId, address.getHostAddress());
        peer.host = address.getHostAddress();
        peer.port = info.getPort();
        peer.serviceName = info.getServiceName();
        peer.outletTag = LocalPeerService.decodeAttribute("tag", attributes);
        // Once a peer is authenticated, its name and model are no longer overwritten from the TXT
        // record.
        if (!peer.authenticated) {
            peer.deviceName = LocalPeerService.decodeAttribute("name", attributes);
            peer.model = LocalPeerService.decodeAttribute("model", attributes);
        }
        service.peers.put(deviceId, peer);
        // A peer of the same outlet gets a kind-0 PeerNotifyTask at once; peers of other outlets
        // are only stored.
        if (peer.outletTag.equals(service.outletTag)) service.submitTask(new PeerNotifyTask(service, peer, (byte) 0));
        service.pushStatus();
    }

    @Override
    public void onServiceLost(NsdServiceInfo info) {
        // The lost peer stays in peers; only the status is pushed again.
        service.pushStatus();
    }

    @Override
    public void onDiscoveryStarted(String serviceType) {
    }

    @Override
    public void onDiscoveryStopped(String serviceType) {
    }

    @Override
    public void onStartDiscoveryFailed(String serviceType, int errorCode) {
        // A failed start only republishes the status.
        service.pushStatus();
    }

    @Override
    public void onStopDiscoveryFailed(String serviceType, int errorCode) {
    }
}
