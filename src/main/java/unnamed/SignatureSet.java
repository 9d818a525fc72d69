/*
 * Play services' table of Google signing certificates (lib, GoogleCertificates). The real table is
 * encoded inside the library and is not part of this code, so the sets are empty and no package
 * passes the check; SIGNATURES holds one entry that matches no certificate.
 */
package unnamed;

public final class SignatureSet {
    public static final AbstractEntryList ALL_KEYS = ImmutableCertList.EMPTY;
    public static final AbstractEntryList PRIMARY_KEYS = ImmutableCertList.EMPTY;
    public static final CertificateSignature[] SIGNATURES = {new CertificateSignature(new byte[0])};

    private SignatureSet() {
    }
}
