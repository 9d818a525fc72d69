/*
 * Supplies the device key pair used to publish a public key and sign local payloads.
 * getOrCreateKeyPair loads a pair from a JSON file, or else asks for hardware keys, or else
 * creates a stored pair unless the store flag demands hardware, and getPublicKeyBase64 and
 * signPayload both go through it. Security, provider and I/O failures become OfflineException with
 * user-facing text, while other exceptions pass through unchanged.
 */
package unnamed;

import android.util.Base64;

import com.zenretix.bridge.MainActivity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.ProviderException;

public final class LocalLanKeyManager {
    /**
     * The lock is static, so all instances share one lock around reading or creating the key file.
     */
    public static final Object LOCK = new Object();
    public static final String KEY_ALIAS = "taro-local-lan-device-v1";
    public final MainActivity activity;
    public final CloseOperation store;

    public LocalLanKeyManager(final MainActivity activity, final CloseOperation store) {
        super();

        this.activity = activity;
        this.store = store;
    }

    // Uses the stored key pair; otherwise hardware keys, falling back to a newly created stored key
    // unless hardware keys are required.
    public final KeyPair getOrCreateKeyPair() {
        // The flag is read before locking, and true makes a hardware key failure fatal instead of
        // falling back.
        Boolean hardwareRequired = (Boolean) store.invoke();
        KeyPair keyPair;
        synchronized (LOCK) {
            // The no-backup files directory keeps the identity file out of device backups.
            final File file = new File(this.activity.getNoBackupFilesDir(), "taro-local-lan-device-v1.json");
            final LanIdentityStore identityStore = new LanIdentityStore(file);

            // Both providers are only prepared here, and neither runs until invoke is called
            // below.
            final LanKeyPairProvider hardwareKeys = new LanKeyPairProvider(0, this, LocalLanKeyManager.class, "hardwareKeys", "hardwareKeys()Ljava/security/KeyPair;", 0, (byte) 0);
            final LanKeyPairProvider create = new LanKeyPairProvider(0, identityStore, LanIdentityStore.class, "create", "create()Ljava/security/KeyPair;", 0, (byte) 1);
            keyPair = identityStore.loadKeyPair();

            if (keyPair == null) {
                try {
                    keyPair = (KeyPair) hardwareKeys.invoke();

                } catch (Exception e) {
                    // Only security, provider and I/O failures lead to the fallback, and any other
                    // exception is rethrown unchanged.
                    if (!(e instanceof GeneralSecurityException) && !(e instanceof ProviderException) && !(e instanceof IOException)) {
                        throw e;
                    }

                    if (hardwareRequired) {
                        throw e;
                    }

                    // For example, if hardware setup throws ProviderException and the flag is
                    // false, a new pair is created through the identity store.
                    keyPair = (KeyPair) create.invoke();
                }
            }
        }

        return keyPair;
    }

    public final String getPublicKeyBase64() throws OfflineException {
        try {
            final byte[] byteArrayDefault = this.getOrCreateKeyPair().getPublic().getEncoded();

            // Flag 2 is Base64.NO_WRAP, so the encoded public key comes out as a single line.
            String result = Base64.encodeToString(byteArrayDefault, 2);

            return result;

        } catch (Exception e) {
            if (!(e instanceof GeneralSecurityException) && !(e instanceof ProviderException) && !(e instanceof IOException)) {
                throw e;
            }

            throw createKeyUnavailableError(e);
        }
    }

    public final String signPayload(final String s) throws OfflineException {
        final Charset defaultCharset = Charsets.UTF_8;

        try {
            final KeyPair orCreateKeyPair = this.getOrCreateKeyPair();
            // The payload is signed as its UTF-8 bytes, so a verifier must encode the text the
            // same way.
            final byte[] bytes = s.getBytes(defaultCharset);

            // Flag 11 combines NO_PADDING, NO_WRAP and URL_SAFE, giving one line that uses - and _
            // and has no trailing =.
            final String signature = Base64.encodeToString(KeySigner.sign(bytes, orCreateKeyPair.getPrivate(), orCreateKeyPair.getPublic()), 11);

            return signature;

        } catch (Exception e) {
            if (!(e instanceof GeneralSecurityException) && !(e instanceof ProviderException) && !(e instanceof IOException)) {
                throw e;
            }

            final OfflineException ex = new OfflineException("LOCAL_SIGNING_UNAVAILABLE", "Device security could not sign the local handoff. Your saved work is retained; reconnect to retry.", null, 12);
            final Throwable t = e;

            // The original failure stays reachable as the cause behind the user-facing message.
            ex.initCause(t);

            throw ex;
        }
    }

    // Makes an RSA-2048 signing key in the Android keystore under KEY_ALIAS, in StrongBox when the
    // profile asks for it.
    public final void generateKey(final LanKeyProfile profile) throws GeneralSecurityException {
        final android.security.keystore.KeyGenParameterSpec.Builder spec = new android.security.keystore.KeyGenParameterSpec.Builder(KEY_ALIAS,
                android.security.keystore.KeyProperties.PURPOSE_SIGN | android.security.keystore.KeyProperties.PURPOSE_VERIFY)
                .setKeySize(2048)
                .setDigests(android.security.keystore.KeyProperties.DIGEST_SHA256)
                .setSignaturePaddings(android.security.keystore.KeyProperties.SIGNATURE_PADDING_RSA_PKCS1);
        if (profile.strongBox) {
            spec.setIsStrongBoxBacked(true);
        }
        // Generating through AndroidKeyStore stores the pair under KEY_ALIAS, and the returned
        // pair object is not kept here.
        final java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
        generator.initialize(spec.build());
        generator.generateKeyPair();
    }

    public static OfflineException createKeyUnavailableError(final Exception initCause) {
        final OfflineException ex = new OfflineException("LOCAL_LAN_KEY_UNAVAILABLE", "Android could not prepare this device's secure POS key. Restart the POS app and try again. Saved work is retained.", null, 12);
        final Throwable t = initCause;

        ex.initCause(t);

        return ex;
    }
}
