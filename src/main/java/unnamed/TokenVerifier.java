/*
 * Verifies signed authorization data and renders JSON values as canonical text. verifyLanGrant
 * checks an EC-signed two-part token and returns its JSON payload only when shape, signature,
 * version and time window all pass. verifyRsaSignature checks an RSA signature over text and
 * reports any failure as false. jsonValueToString hands object and array entries to
 * JsonEntryFormatter, and sha256Hex digests UTF-8 text.
 */
package unnamed;

import android.util.Base64;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class TokenVerifier {

   public static final String jsonValueToString(Object value) {
      // Both Java null and JSONObject.NULL print as null. Object keys are sorted, so equal objects
      // render the same whatever their insertion order.
      if (value != null && !value.equals(JSONObject.NULL)) {
         if (value instanceof JSONObject) {
            Iterator<String> keys = ((JSONObject) value).keys();
            keys.getClass();
            return CollectionUtils.joinToString(CollectionUtils.sorted(Sequences.toList(Sequences.fromIterator(keys))), ",", "{", "}", new JsonEntryFormatter(value, (byte) 0), 24);
         } else if (value instanceof JSONArray) {
            return CollectionUtils.joinToString(RangeUtils.rangeUntil(0, ((JSONArray) value).length()), ",", "[", "]", new JsonEntryFormatter(value, (byte) 1), 24);
         } else if (value instanceof String) {
            String quoted = JSONObject.quote((String) value);
            quoted.getClass();
            // Any escaped slash produced by quote is turned back into a plain slash.
            return quoted.replace("\\/", "/");
         } else {
            String encoded = (new JSONArray()).put(value).toString();
            encoded.getClass();
            // Other values are rendered inside a one-element array and the brackets are stripped,
            // so 42 becomes [42] and then 42.
            return encoded.substring(1, encoded.length() - 1);
         }
      } else {
         return "null";
      }
   }

   /**
    * Hashes the UTF-8 bytes of text with SHA-256 and formats the 32 digest bytes, in order, with
    * HexByteFormatter.
    */
   public static final String sha256Hex(String text) throws IOException, NoSuchAlgorithmException {
      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      byte[] bytes = text.getBytes(Charsets.UTF_8);
      bytes.getClass();
      bytes = digest.digest(bytes);
      bytes.getClass();
      return ArrayOpsKt.joinToString(bytes, new HexByteFormatter((byte) 8));
   }

   public static final JSONObject verifyLanGrant(long now, String token, String publicKey) throws InvalidKeyException,
         NoSuchAlgorithmException, SignatureException, InvalidKeySpecException, JSONException {
      // Tokens over 16000 characters are refused before any parsing or crypto work. Every failure
      // path calls ErrorReporter.report and returns null if that call returns.
      if (token.length() <= 16000) {
         // The token is "<payload>.<signature>", both base64url encoded.
         List parts = StringUtils.split(token, new char[]{'.'});
         if (parts.size() == 2) {
            Iterator iterator = parts.iterator();

            for (; iterator.hasNext(); ) {
               String part = (String) iterator.next();
               Pattern pattern = Pattern.compile("[A-Za-z0-9_-]+");
               pattern.getClass();
               part.getClass();
               // Each part must be non-empty and use only the base64url alphabet, so padding or a
               // standard base64 character such as + fails.
               if (!pattern.matcher(part).matches()) {
                  ErrorReporter.report("Failed requirement.");
                  return null;
               }
            }

            KeyFactory keyFactory = KeyFactory.getInstance("EC");
            byte[] keyBytes = Base64.decode(publicKey, 0);
            PublicKey key = keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initVerify(key);
            StringBuilder builder = new StringBuilder();
            builder.append("TARO-POS-LAN-GRANT\n");
            builder.append("1");
            builder.append('\n');
            // The signature covers a fixed header line, the version 1 and the still-encoded
            // payload part, not its decoded bytes.
            builder.append((String) parts.get(0));
            String signedText = builder.toString();
            Charset charset = Charsets.UTF_8;
            byte[] signedBytes = signedText.getBytes(charset);
            signedBytes.getClass();
            signature.update(signedBytes);
            // Flag 11 combines URL_SAFE, NO_WRAP and NO_PADDING, matching the alphabet checked
            // above.
            if (signature.verify(Base64.decode((String) parts.get(1), 11))) {
               byte[] payload = Base64.decode((String) parts.get(0), 11);
               payload.getClass();
               JSONObject grant = new JSONObject(new String(payload, charset));
               // issued may lead now by at most 300000, and expires must lie after now. With now
               // 1000, issued 1200 and expires 1200, the lifetime is 0 and the grant is refused.
               // Missing or mistyped fields make getInt or getLong throw JSONException.
               if (grant.getInt("v") == 1 && grant.getLong("issued") <= now + 300000L && grant.getLong("expires") > now) {
                  long lifetime = grant.getLong("expires") - grant.getLong("issued");
                  // The lifetime must be at least 1 and at most 2678400000, in the units of issued
                  // and expires.
                  if (1L <= lifetime && lifetime < 2678400001L) {
                     return grant;
                  }
               }

               ErrorReporter.report("Failed requirement.");
               return null;
            } else {
               ErrorReporter.report("Invalid LAN authorization");
               return null;
            }
         } else {
            ErrorReporter.report("Failed requirement.");
            return null;
         }
      } else {
         ErrorReporter.report("Failed requirement.");
         return null;
      }
   }

   public static final boolean verifyRsaSignature(String text, String signatureText, JSONObject keyInfo) {
      Object result;
      // The key comes from standard base64 in public_key, and the signature from URL-safe unpadded
      // base64. Any Throwable on the way, such as a missing field or bad encoding, yields false
      // instead of propagating.
      try {
         PublicKey key = KeyFactory.getInstance("RSA")
               .generatePublic(new X509EncodedKeySpec(Base64.decode(keyInfo.getString("public_key"), 0)));
         Signature signature = Signature.getInstance("SHA256withRSA");
         signature.initVerify(key);
         byte[] bytes = text.getBytes(Charsets.UTF_8);
         bytes.getClass();
         signature.update(bytes);
         result = signature.verify(Base64.decode(signatureText, 11));
      } catch (Throwable e) {
         result = new FailureResult(e);
      }

      if (result instanceof FailureResult) {
         result = Boolean.FALSE;
      }

      return (Boolean) result;
   }
}
