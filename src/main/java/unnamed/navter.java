/*
 * An obfuscated class of the bundled logging transport (a clock or provider chosen by kind); only
 * its kind is read.
 */
package unnamed;

public final class navter {
    public final byte kind;

    public navter(byte kind) {
        this.kind = kind;
    }
}
