/*
 * A signing certificate's bytes as Play services compares them (lib, GoogleCertificates CertData).
 */
package unnamed;

import java.util.Arrays;

public class CertificateSignature {
    public final byte[] bytes;

    public CertificateSignature(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CertificateSignature && Arrays.equals(bytes, ((CertificateSignature) other).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
