/*
 * Signs bytes with the LAN key (SHA256withRSA) and checks the signature with the public half, so a
 * key pair whose halves do not belong together fails here. Failures leave unwrapped (a
 * SignatureException when the check fails).
 */
package unnamed;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

public final class KeySigner {
    private KeySigner() {
    }

    public static byte[] sign(byte[] data, PrivateKey privateKey, PublicKey publicKey) {
        try {
            Signature signer = Signature.getInstance("SHA256withRSA");
            signer.initSign(privateKey);
            signer.update(data);
            byte[] signature = signer.sign();
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(publicKey);
            verifier.update(data);
            if (!verifier.verify(signature)) throw new SignatureException("LAN key pair mismatch");
            return signature;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
