/*
 * A class of the bundled logging transport (a clock or provider chosen by kind); only
 * its kind is read.
 */
package unnamed;

public final class TransportClock {
    public final byte kind;

    public TransportClock(byte kind) {
        this.kind = kind;
    }
}
