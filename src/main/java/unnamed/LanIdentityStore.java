/*
 * Reads back a saved RSA identity for the LAN transport through AtomicFile and checks it before
 * returning it. loadKeyPair returns null only when neither the file nor its .bak copy exists.
 * Otherwise it reads at most 16384 bytes, parses the JSON, rebuilds both keys and checks their
 * type, size and shared modulus, then runs a test signature through KeySigner.sign. Any failure,
 * checked exceptions included, leaves through sneakyThrow unwrapped.
 */
package unnamed;

import android.util.AtomicFile;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyPair;

import org.json.JSONObject;

/**
 * Device-private storage for the LAN transport identity. The identity is a
 * JSON document holding a version number and the Base64 encoded public
 * (X.509) and private (PKCS#8) halves of a 2048-bit RSA key pair.
 */
public final class LanIdentityStore {
    private static final String HEADER = "SAMPLE-TILL-LAN-IDENTITY";
    public final File file;
    public final AtomicFile atomicFile;

    public LanIdentityStore(File file) { this.file = file; this.atomicFile = new AtomicFile(file); }

    /**
     * Loads the saved key pair, or returns null when neither the file nor its
     * backup exists. A pair with a wrong size, version, key type or modulus is
     * rejected with a {@link java.security.KeyStoreException}.
     */
    public KeyPair loadKeyPair() {
        if (!file.exists()) {
            // openRead() falls back to the ".bak" copy kept by AtomicFile.
            java.io.File legacyBackup = new java.io.File(file.getPath() + ".bak");
            if (!legacyBackup.exists()) return null;
        }
        try (FileInputStream input = atomicFile.openRead()) {
            // The size comes from the channel before anything is read, so an empty file or one
            // over 16384 bytes fails with KeyStoreException and is never copied into memory.
            long size = input.getChannel().size();
            if (size <= 0 || size > 16_384L) throw new java.security.KeyStoreException("Invalid saved LAN key size");
            java.io.ByteArrayOutputStream buffer =
                new java.io.ByteArrayOutputStream(Math.max(8192, input.available()));
            input.transferTo(buffer);
            JSONObject document = new JSONObject(new String(buffer.toByteArray(), Charsets.UTF_8));
            if (document.getInt("version") != 1) throw new java.security.KeyStoreException("Unsupported saved LAN identity");
            java.security.KeyFactory factory = java.security.KeyFactory.getInstance("RSA");
            // NO_WRAP decoding expects each key as one unbroken Base64 string with no line breaks.
            java.security.PublicKey publicKey = factory.generatePublic(new java.security.spec.X509EncodedKeySpec(Base64.decode(document.getString("public"), Base64.NO_WRAP)));
            java.security.PrivateKey privateKey = factory.generatePrivate(new java.security.spec.PKCS8EncodedKeySpec(Base64.decode(document.getString("private"), Base64.NO_WRAP)));
            KeyPair keyPair = new KeyPair(publicKey, privateKey);
            java.security.interfaces.RSAPublicKey publicRsaKey = publicKey instanceof java.security.interfaces.RSAPublicKey ? (java.security.interfaces.RSAPublicKey) publicKey : null;
            if (publicRsaKey == null) throw new java.security.KeyStoreException("Invalid saved LAN public key");
            java.security.interfaces.RSAPrivateKey privateRsaKey =
                privateKey instanceof java.security.interfaces.RSAPrivateKey ? (java.security.interfaces.RSAPrivateKey) privateKey : null;
            if (privateRsaKey == null) throw new java.security.KeyStoreException("Invalid saved LAN private key");
            // Both checks must pass: a 1024-bit key, or a public key whose modulus differs from
            // the private one, fails here with KeyStoreException.
            if (publicRsaKey.getModulus().bitLength() != 2048 || !Objects2.areEqual(publicRsaKey.getModulus(), privateRsaKey.getModulus())) {
                throw new java.security.KeyStoreException("Saved LAN key pair changed");
            }
            // The test input is the header text followed by newline, 1, newline, UTF-8 encoded. It
            // is checked with both keys only after every structural check has passed.
            byte[] signedInput = (HEADER + "\n1\n").getBytes(Charsets.UTF_8);
            KeySigner.sign(signedInput, privateKey, publicKey);
            return keyPair;
        } catch (Exception error) {
            // sneakyThrow rethrows the original exception object, so callers see the
            // KeyStoreException, JSONException or IOException itself rather than a wrapper.
            throw sneakyThrow(error);
        }
    }

    /** Rethrows the given throwable unchanged, without wrapping checked exceptions. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
