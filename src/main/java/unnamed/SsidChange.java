/* The SSID to remember as last seen, with the previous/current pair to announce (or null). */
package unnamed;

public final class SsidChange {
    public final String ssid;
    public final SsidPair pending;

    public SsidChange(String ssid, SsidPair pending) {
        this.ssid = ssid;
        this.pending = pending;
    }
}
