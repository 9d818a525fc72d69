/*
 * Probes one host and port of the local network for the LAN sweep of discoverDevices. A host
 * that accepts a TCP connection within the timeout becomes a device entry; the device's own
 * address and hosts that do not answer give null.
 */
package unnamed;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public final class LanProbeTask implements Callable {
    public static final int CONNECT_TIMEOUT_MS = 350;
    public final String host;
    public final String localAddress;
    public final PosHardwareBridge bridge;
    public final int port;

    public LanProbeTask(String host, String localAddress, PosHardwareBridge bridge, int port) {
        this.host = host;
        this.localAddress = localAddress;
        this.bridge = bridge;
        this.port = port;
    }

    @Override
    public JSONObject call() throws Exception {
        if (host.equals(localAddress)) {
            return null;
        }
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
        } catch (Exception unreachable) {
            return null;
        }
        // 515 (LPD), 631 (IPP) and 9100 (raw) are printing ports; anything else is a generic
        // network peripheral.
        boolean printerPort = PosHardwareBridge.SCAN_PORTS.contains(port);
        JSONObject entry = new JSONObject();
        entry.put("id", "tcp:" + host + ":" + port);
        entry.put("transport", "tcp");
        entry.put("host", host);
        entry.put("port", port);
        entry.put("name", (printerPort ? "Network printer " : "Network device ") + host + ":" + port);
        PosHardwareBridge.putCategory(entry, printerPort ? new DeviceCategory("printer", "Printer", "medium")
                : new DeviceCategory("peripheral", "POS peripheral", "low"));
        return entry;
    }
}
