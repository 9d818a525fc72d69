/* A hashed offline PIN: the PBKDF2 algorithm used, its salt and the derived verifier. */
package unnamed;

public final class PinRecord {
    public final String algorithm;
    public final byte[] salt;
    public final byte[] verifier;

    public PinRecord(String algorithm, byte[] salt, byte[] verifier) {
        this.algorithm = algorithm;
        this.salt = salt;
        this.verifier = verifier;
    }
}
