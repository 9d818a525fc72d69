/*
 * The certificate of the package being checked (lib, GoogleCertificates).
 */
package unnamed;

public final class SignatureHash extends CertificateSignature {
    public SignatureHash(byte[] bytes) {
        super(bytes);
    }
}
