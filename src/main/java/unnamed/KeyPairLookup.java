/*
 * Kind 4: reads the LAN signing key pair from the loaded Android keystore, or null when the
 * keystore holds no private key under LocalLanKeyManager.KEY_ALIAS.
 */
package unnamed;

import java.security.KeyPair;
import java.security.KeyStore;

public final class KeyPairLookup implements Task {
    public final KeyStore keyStore;
    public final LocalLanKeyManager manager;
    public final byte kind;

    public KeyPairLookup(KeyStore keyStore, LocalLanKeyManager manager, byte kind) {
        this.keyStore = keyStore;
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        try {
            KeyStore.Entry entry = keyStore.getEntry(LocalLanKeyManager.KEY_ALIAS, null);
            if (!(entry instanceof KeyStore.PrivateKeyEntry)) return null;
            KeyStore.PrivateKeyEntry keyEntry = (KeyStore.PrivateKeyEntry) entry;
            return new KeyPair(keyEntry.getCertificate().getPublicKey(), keyEntry.getPrivateKey());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
