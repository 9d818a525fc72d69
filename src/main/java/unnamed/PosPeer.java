/*
 * One register seen on the LAN, by NSD discovery, the manual host or an inbound exchange; kept in
 * LocalPeerService.peers under its deviceId. authenticated is set once a sealed exchange with it
 * succeeded, and lastSeenAt is the time of that exchange.
 */
package unnamed;

import org.json.JSONObject;

public final class PosPeer {
    public final String deviceId;
    public volatile String serviceName = "";
    public volatile String deviceName = "";
    public volatile String model = "";
    public volatile String outletTag = "";
    public volatile String host;
    public volatile int port;
    public volatile long lastSeenAt;
    public volatile boolean authenticated;
    public volatile boolean verificationFailed;
    public volatile JSONObject state;

    public PosPeer(String deviceId, String host) {
        this.deviceId = deviceId;
        this.host = host;
    }

    public PosPeer(String deviceId, String host, int port) {
        this(deviceId, host);
        this.port = port;
    }
}
