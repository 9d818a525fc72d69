/*
 * Sign-in options of play-services; the default set carries no scopes of its own.
 */
package unnamed;

public final class AuthOptions {
    public final byte kind;

    public AuthOptions(byte kind) {
        this.kind = kind;
    }
}
