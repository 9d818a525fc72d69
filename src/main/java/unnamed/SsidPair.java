/* A Wi-Fi change to announce: the network left and the one joined. */
package unnamed;

public final class SsidPair {
    public final String previous;
    public final String current;

    public SsidPair(String previous, String current) {
        this.previous = previous;
        this.current = current;
    }
}
