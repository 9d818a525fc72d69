/*
 * Checks the LAN barcode scanner's endpoint before it is saved or used (app).
 */
package unnamed;

public class LanConfigurator {
    /**
     * Accepts a LAN barcode scanner endpoint: a private IPv4 host, as for LAN printers, and a
     * port in 1..65535. Anything else throws IllegalArgumentException with the reason.
     */
    public static void validateEndpoint(int port, String host) {
        if (!PosHardwareBridge.isPrivateIpv4(host)) {
            throw new IllegalArgumentException("Use a private outlet IPv4 address for the LAN scanner.");
        }
        if (port < 1 || port > 65535) {
            throw new IllegalArgumentException("LAN scanner port must be between 1 and 65535.");
        }
    }
}
