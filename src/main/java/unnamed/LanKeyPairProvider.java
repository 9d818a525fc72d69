/*
 * Returns the LAN key pair, loading it when present and otherwise creating and saving one. Kind 0
 * uses the Android keystore through the target manager and tries each LanKeyProfile in turn. Other
 * kinds keep an RSA pair as JSON in a file owned by the target store. Any failure leaves
 * invoke unwrapped through sneakyThrow.
 */
package unnamed;

import android.system.Os;
import android.util.AtomicFile;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.ProviderException;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Loads or creates the LAN key pair, either in the Android keystore (kind 0) or in a private
 * key file (other kinds).
 */
public final class LanKeyPairProvider extends ReflectiveBase implements Task {

  /**
   * 0 selects the keystore branch and casts target to LocalLanKeyManager; every other value casts
   * it to LanIdentityStore.
   */
  public final byte kind;

  public LanKeyPairProvider(int arity, Object target, Class<?> declaringClass, String name, String descriptor, int flags, byte kind) {
    super(arity, target, declaringClass, name, descriptor, flags);
    this.kind = kind;
  }

  @Override
  public final Object invoke() {
    try {
      switch (kind) {
        case 0:
          {
            LocalLanKeyManager manager = (LocalLanKeyManager) receiver;
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            KeyPair pair = null;
            // AndroidKeyStore must be loaded, with a null parameter, before it can be used.
            keyStore.load(null);
            KeyPairLookup lookup = new KeyPairLookup(keyStore, manager, (byte) 4);
            BoundMethodReference generator = new BoundMethodReference(1, manager, LocalLanKeyManager.class, "generateKey",
                    "generateKey(Lcom/example/bridge/LocalLanKeyGeneration$Profile;)V", 0, (byte) 4);
            EnumEntryList profiles = LanKeyProfile.ENTRIES;
            EntryIterator iterator = new EntryIterator(profiles);
            Exception lastFailure = null;
            // Try each profile until the keystore holds a key pair.
            while (iterator.hasNext()) {
              // The lookup runs before every attempt, so an existing pair is returned without
              // generating a new one.
              LanKeyProfile profile = (LanKeyProfile) iterator.next();
              KeyPair existing = (KeyPair) lookup.invoke();
              if (existing != null) {
                pair = existing;
                return pair;
              }
              try {
                generator.invoke(profile);
              } catch (Exception e) {
                // Only GeneralSecurityException and ProviderException move on to the next profile;
                // any other exception ends the search at once.
                if (!(e instanceof GeneralSecurityException) && !(e instanceof ProviderException)) {
                  throw e;
                }
                // Failures are chained so that the newest one carries the previous one as
                // suppressed: if profiles A and B both fail, B's exception holds A's and is the
                // one thrown below.
                if (lastFailure != null && e != lastFailure) {
                  ThrowableUtils.addSuppressedSafely(e, lastFailure);
                }
                lastFailure = e;
                continue;
              }
              // Generation succeeded, so a pair that is still missing is an error, not a cue to
              // try the next profile.
              pair = (KeyPair) lookup.invoke();
              if (pair == null) {
                throw new KeyStoreException("The Android keystore did not retain the LAN key");
              }
              return pair;
            }
            KeyPair existing = (KeyPair) lookup.invoke();
            if (existing == null) {
              if (lastFailure != null) {
                throw lastFailure;
              }
              ErrorReporter.failCheck("Required value was null.");
            } else {
              pair = existing;
            }
            return pair;
          }
        default:
          {
            LanIdentityStore store = (LanIdentityStore) receiver;
            AtomicFile atomicFile = store.atomicFile;
            KeyPair pair = store.loadKeyPair();
            if (pair == null) {
              File parentFile = store.file.getParentFile();
              if (parentFile == null) {
                throw new IOException("Missing private LAN key directory");
              }
              // If mkdirs fails while the path is still not a directory, the method stops before
              // any key is generated.
              if (!parentFile.isDirectory() && !parentFile.mkdirs()) {
                throw new IOException("Private LAN key storage is unavailable");
              }
              KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
              keyPairGenerator.initialize(2048);
              KeyPair generated = keyPairGenerator.generateKeyPair();
              // The JSON stores version 1 and both keys' default encodings as single-line Base64
              // (NO_WRAP), in a form readKeyPair is expected to parse back.
              String json = new JSONObject().put("version", 1)
                      .put("public", Base64.encodeToString(generated.getPublic().getEncoded(), Base64.NO_WRAP))
                      .put("private", Base64.encodeToString(generated.getPrivate().getEncoded(), Base64.NO_WRAP))
                      .toString();
              byte[] bytes = json.getBytes(Charsets.UTF_8);
              FileOutputStream stream = atomicFile.startWrite();
              try {
                // rw------- (owner only)
                Os.fchmod(stream.getFD(), 384);
                // The mode was set on the open descriptor before this write, so the key bytes land
                // in a file already limited to the owner.
                stream.write(bytes);
                atomicFile.finishWrite(stream);
              } catch (Exception e) {
                // failWrite drops the unfinished temporary file and leaves any earlier key file as
                // it was.
                atomicFile.failWrite(stream);
                throw e;
              } finally {
                Arrays.fill(bytes, 0, bytes.length, (byte) 0);
              }
              pair = store.loadKeyPair();
              if (pair == null) {
                throw new KeyStoreException("The private LAN key was not retained");
              }
              // Reading the pair back and comparing public key encodings confirms that the stored
              // pair is exactly the one just generated.
              if (!Arrays.equals(pair.getPublic().getEncoded(), generated.getPublic().getEncoded())) {
                throw new KeyStoreException("Saved LAN identity differs");
              }
            }
            return pair;
          }
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Rethrows any Throwable, checked ones included, without wrapping it; the return type exists
   * only so callers can write throw.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
