/*
 * Stand-in for an obfuscated class of the bundled logging transport (a dagger-made clock or
 * provider, kind 12), not the real code.
 */
package unnamed;

public final class navter {
    public final byte kind;

    public navter(byte kind) {
        this.kind = kind;
    }
}
