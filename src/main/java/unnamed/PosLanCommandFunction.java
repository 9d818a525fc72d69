/*
 * Runs one of five LAN-related steps against the LocalPosDatabase passed to invoke, with the step
 * fixed by the mode byte given at construction. Mode 0 verifies and stores a LAN authorization.
 * Mode 1 records a notice id. Mode 2 turns a saved outbox entry into a signed command request.
 * Mode 3 wraps a request in a proxy envelope and seals PIN bodies, and any other mode returns a
 * Boolean saying whether a request should go over the LAN. The modes share the database meta keys
 * lan-issuer, lan-auth and lan-notice, and they sign through the session's LocalLanKeyManager; modes 2 and
 * 3 read the grant back through PosBridgeController.readLanAuth.
 */
package unnamed;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PosLanCommandFunction implements CallbackFunction {

    /**
     * Selects the branch of invoke and never changes after construction; every value other than 0
     * to 3 falls to the routing check.
     */
    public final byte mode;
    public final PosBridgeController session;
    public final JSONObject payload;

    public PosLanCommandFunction(PosBridgeController session, JSONObject payload, byte mode) {
        this.mode = mode;
        this.session = session;
        this.payload = payload;
    }

    /**
     * Stores the same three fields as the other constructor, with the first two parameters in the
     * opposite order.
     */
    public PosLanCommandFunction(JSONObject payload, PosBridgeController session, byte mode) {
        this.mode = mode;
        this.payload = payload;
        this.session = session;
    }

    @Override
    public final Object invoke(Object argument) {
        try {
            switch (this.mode) {
                case 0: {
                    PosBridgeController session = this.session;
                    JSONObject payload = this.payload;
                    LocalPosDatabase database = (LocalPosDatabase) argument;
                    // getClass() here and on the other values below acts only as a null check: a
                    // null value throws NullPointerException before any state is read or written.
                    database.getClass();
                    JSONObject authorization = payload.getJSONObject("authorization");
                    // The stored issuer comes from lan-issuer, or failing that from the issuer
                    // field inside the stored lan-auth JSON; when both are null, no authorization
                    // has been saved yet.
                    String currentIssuer = database.getMeta("lan-issuer");
                    if (currentIssuer == null) {
                        String auth = database.getMeta("lan-auth");
                        currentIssuer = auth != null ? new JSONObject(auth).getString("issuer") : null;
                    }
                    // Once an issuer is stored, an authorization from a different issuer is
                    // refused and the stored values stay as they are. The first authorization, or
                    // one from the same issuer, goes on to verification.
                    if (currentIssuer != null && !currentIssuer.equals(authorization.getString("issuer"))) {
                        ErrorReporter.report("The POS server identity changed; the existing local authorization was retained");
                        return null;
                    }
                    String grant = authorization.getString("grant");
                    grant.getClass();
                    String issuer = authorization.getString("issuer");
                    issuer.getClass();
                    // verifyGrant checks the grant against the issuer at the database clock and
                    // yields its claims. The claims must name this device's id and the Base64
                    // public key of the session's LocalLanKeyManager, so a grant issued to another device
                    // or key is refused before anything is written.
                    JSONObject claims = TokenVerifier.verifyLanGrant(database.currentClockMillis(), grant, issuer);
                    if (!Objects2.areEqual(claims.getString("device_id"), ((OfflinePosStore) session.host).getDeviceId())
                            || !Objects2.areEqual(claims.getString("public_key"), ((LocalLanKeyManager) session.lanSigner).getPublicKeyBase64())) {
                        ErrorReporter.report("Failed requirement.");
                        return null;
                    }
                    String issuerValue = authorization.getString("issuer");
                    issuerValue.getClass();
                    // The issuer is written on its own as well as inside the full authorization,
                    // so the lookup above finds it without parsing lan-auth.
                    database.putMeta("lan-issuer", issuerValue);
                    String authString = authorization.toString();
                    authString.getClass();
                    database.putMeta("lan-auth", authString);
                    // session.prefs is reset to null only after both meta values are written; the
                    // caller then gets {"saved": true}.
                    session.prefs = null;
                    return new JSONObject().put("saved", true);
                }
                case 1: {
                    PosBridgeController session = this.session;
                    JSONObject payload = this.payload;
                    LocalPosDatabase database = (LocalPosDatabase) argument;
                    database.getClass();
                    // ensureOutletReady runs first, so a failure there stops the call before the
                    // id is checked or stored.
                    session.ensureOutletReady(database);
                    String id = payload.getString("id");
                    // The id must be 1 to 160 characters long: an empty id or one of 161
                    // characters is refused, and one of 160 is accepted.
                    if (1 > id.length() || id.length() >= 161) {
                        ErrorReporter.report("Failed requirement.");
                        return null;
                    }
                    // The flag is true when the stored notice differs from this id, including when
                    // none is stored. A repeated id is not rewritten and reports changed false;
                    // for example, stored "a" with id "a" gives {"saved": true, "changed": false}.
                    boolean isNotice = !Objects2.areEqual(database.getMeta("lan-notice"), id);
                    if (isNotice) {
                        database.putMeta("lan-notice", id);
                    }
                    return new JSONObject().put("saved", true).put("changed", isNotice);
                }
                case 2: {
                    PosBridgeController session = this.session;
                    JSONObject payload = this.payload;
                    LocalPosDatabase database = (LocalPosDatabase) argument;
                    database.getClass();
                    String kind = payload.getString("kind");
                    String id = payload.getString("id");
                    kind.getClass();
                    id.getClass();
                    // The outbox entry is looked up by kind and id; when none exists, failState
                    // reports it and nothing is built.
                    JSONObject operation = database.getOutboxEntry(kind, id);
                    if (operation == null) {
                        ErrorReporter.failCheck("Saved command missing");
                        return null;
                    }
                    JSONObject commandRequest;
                    // Orders send their stored payload as it is, and the toString round trip makes
                    // a deep copy so later puts on commandRequest do not alter the saved entry.
                    // Every other kind is rebuilt from the stored request below.
                    if (kind.equals("order")) {
                        commandRequest = new JSONObject(operation.getJSONObject("payload").toString());
                    } else {
                        // The identity map supplies the id remapping used by JsonFieldMapper and
                        // remapIds, and also the order_versions table read further down.
                        JSONObject identity = database.getIdentities();
                        JSONObject requestEntry = operation.getJSONObject("request");
                        JSONObject body = new JSONObject(requestEntry.getJSONObject("body").toString());
                        // Matches a negative local id directly after one of the listed collection
                        // segments, and only when a slash or the end of the path follows. For
                        // example, "/api/orders/-12/items" matches "/orders/-12" with group 2
                        // "-12", while "/api/orders/-12x" has no match.
                        Pattern remapPattern = Pattern.compile("/(orders|register-shifts|reservations|seasonal-prices|promotions)/(-\\d+)(?=/|$)");
                        remapPattern.getClass();
                        String path = requestEntry.getString("path");
                        path.getClass();
                        JsonFieldMapper mapper = new JsonFieldMapper(identity, (byte) 1);
                        Matcher remapMatcher = remapPattern.matcher(path);
                        remapMatcher.getClass();
                        RegexMatch firstMatch = RegexUtils.findMatch(remapMatcher, 0, path);
                        String mappedPath;
                        if (firstMatch != null) {
                            // Replace every local (negative) id in the path with its mapped value
                            int length = path.length();
                            StringBuilder sb = new StringBuilder(length);
                            int lastEnd = 0;
                            RegexMatch currentMatch = firstMatch;
                            do {
                                Matcher matcher = currentMatch.matcher;
                                // Text between the previous match and this one is copied
                                // unchanged, then the mapper's replacement for the whole match is
                                // appended, and lastEnd moves past the match.
                                sb.append(path, lastEnd, RangeUtils.rangeUntil(matcher.start(), matcher.end()).first);
                                sb.append((CharSequence) mapper.invoke(currentMatch));
                                lastEnd = RangeUtils.rangeUntil(matcher.start(), matcher.end()).last + 1;
                                String input = currentMatch.input;
                                // An empty match moves endIndex one further, so the search always
                                // advances; once endIndex passes the end of the input, no further
                                // search is made.
                                int endIndex = matcher.end() + (matcher.end() == matcher.start() ? 1 : 0);
                                if (endIndex <= input.length()) {
                                    Matcher nextMatcher = matcher.pattern().matcher(input);
                                    nextMatcher.getClass();
                                    currentMatch = RegexUtils.findMatch(nextMatcher, endIndex, input);
                                } else {
                                    currentMatch = null;
                                }
                            } while (lastEnd < length && currentMatch != null);
                            if (lastEnd < length) {
                                sb.append(path, lastEnd, length);
                            }
                            mappedPath = sb.toString();
                        } else {
                            mappedPath = path.toString();
                        }
                        // Ids inside the copied body are remapped with the same identity map; the
                        // stored entry is left untouched because body is a copy.
                        OrderSyncUtils.remapIds(identity, body, false);
                        // The order id comes from the original, unmapped path, so it may be a
                        // negative local id such as "-12" for "/api/orders/-12/pay". It keys the
                        // order_versions lookup and is null for paths outside /api/orders.
                        Pattern orderIdPattern = Pattern.compile("^/api/orders/(-?\\d+)");
                        orderIdPattern.getClass();
                        String orderPath = requestEntry.getString("path");
                        orderPath.getClass();
                        Matcher orderIdMatcher = orderIdPattern.matcher(orderPath);
                        orderIdMatcher.getClass();
                        RegexMatch orderIdMatch = RegexUtils.findMatch(orderIdMatcher, 0, orderPath);
                        String orderId = orderIdMatch != null ? (String) ((MatchGroupList) orderIdMatch.groupValues()).get(1) : null;
                        // expected_update_time is overwritten only when the body already has it,
                        // the path names an order, and order_versions holds a positive time for
                        // that id. For example, {"-12": 5000} writes 5000, while {"-12": 0} or no
                        // entry leaves the body's value in place.
                        if (body.has("expected_update_time") && orderId != null) {
                            JSONObject orderVersions = identity.optJSONObject("order_versions");
                            if (orderVersions != null) {
                                long updateTime = orderVersions.optLong(orderId, 0L);
                                Long boxedTime = Long.valueOf(updateTime);
                                if (updateTime <= 0) {
                                    boxedTime = null;
                                }
                                if (boxedTime != null) {
                                    body.put("expected_update_time", boxedTime.longValue());
                                }
                            }
                        }
                        // expected_offline_operation_id is always removed from the forwarded body,
                        // whether or not it was present.
                        body.remove("expected_offline_operation_id");
                        // The expected snapshot reads optimistic.data, and uses its nested source
                        // object instead when there is one.
                        JSONObject optimistic = operation.optJSONObject("optimistic");
                        JSONObject optimisticData = optimistic != null ? optimistic.optJSONObject("data") : null;
                        if (optimisticData != null) {
                            JSONObject sourceData = optimisticData.optJSONObject("source");
                            if (sourceData != null) {
                                optimisticData = sourceData;
                            }
                        }
                        JSONObject expected = new JSONObject();
                        if (optimisticData != null) {
                            // Only these totals are copied, and only when present; a missing key
                            // is left out rather than written as null.
                            String[] expectedKeys = {"subtotal", "discount_total", "tax_total", "fee_total", "tip_total", "grand_total", "paid_total"};
                            for (String key : (List<String>) ListUtils.listOf(expectedKeys)) {
                                if (optimisticData.has(key)) {
                                    expected.put(key, optimisticData.get(key));
                                }
                            }
                            // Each line keeps only the listed keys, and the lines stay in their
                            // original order. getJSONObject throws if an entry is not an object,
                            // which aborts the whole call.
                            JSONArray sourceLines = optimisticData.optJSONArray("lines");
                            if (sourceLines != null) {
                                JSONArray expectedLines = new JSONArray();
                                int lineCount = sourceLines.length();
                                for (int i = 0; i < lineCount; i++) {
                                    JSONObject line = sourceLines.getJSONObject(i);
                                    JSONObject expectedLine = new JSONObject();
                                    String[] lineKeys = {"item_id", "combo_id", "option_id", "quantity", "unit_price", "line_total"};
                                    for (String key : (List<String>) ListUtils.listOf(lineKeys)) {
                                        if (line.has(key)) {
                                            expectedLine.put(key, line.get(key));
                                        }
                                    }
                                    expectedLines.put(expectedLine);
                                }
                                expected.put("lines", expectedLines);
                            }
                        }
                        // The getString and getLong calls throw if the entry lacks mutationId,
                        // deviceId, sequence, storeId or capturedAt. putOpt leaves out expected
                        // when there is no optimistic data, so an empty expected object still
                        // appears when data exists but holds none of the keys.
                        commandRequest = new JSONObject().put("operation_id", operation.getString("mutationId")).put("device_id", operation.getString("deviceId")).put("sequence", operation.getLong("sequence")).put("store_id", operation.getLong("storeId")).put("captured_at", operation.getLong("capturedAt")).put("method", requestEntry.getString("method")).put("path", mappedPath).put("body", body).putOpt("expected", optimisticData == null ? null : expected);
                        commandRequest.getClass();
                    }
                    // Every field of commandRequest must be set before this point: both branches
                    // sign its canonical JSON and only afterwards attach their own marker field,
                    // which the signature does not cover.
                    JSONObject lanPayload = operation.optJSONObject("lan");
                    if (lanPayload != null) {
                        JSONObject lanCommand = new JSONObject(lanPayload.toString());
                        // The forward signature covers the request together with the receipt
                        // digest from the stored lan object, under its own prefix; getJSONObject
                        // throws when the lan object has no receipt.
                        String receiptDigest = lanCommand.getJSONObject("receipt").getString("digest");
                        JSONObject forwardSigned = new JSONObject().put("request", commandRequest).put("receipt", receiptDigest);
                        lanCommand.put("forward_signature", ((LocalLanKeyManager) session.lanSigner).signPayload("TARO-POS-LAN-FORWARD\n1\n".concat(TokenVerifier.jsonValueToString(forwardSigned))));
                        commandRequest.put("_local_lan", lanCommand);
                    } else {
                        // Without a stored lan object, the request itself is signed under a
                        // different prefix, and the grant from readLanAuth is sent along with the
                        // signature.
                        JSONObject directPayload = new JSONObject();
                        session.getClass();
                        JSONObject lanAuth = PosBridgeController.readLanAuth(database);
                        commandRequest.put("_local_direct", directPayload.put("grant", lanAuth.getString("grant")).put("signature", ((LocalLanKeyManager) session.lanSigner).signPayload("TARO-POS-LAN-DIRECT\n1\n".concat(TokenVerifier.jsonValueToString(commandRequest)))));
                    }
                    // The caller gets {"request": commandRequest}, carrying either _local_lan or
                    // _local_direct.
                    return new JSONObject().put("request", commandRequest);
                }
                case 3: {
                    PosBridgeController session = this.session;
                    JSONObject payload = this.payload;
                    LocalPosDatabase database = (LocalPosDatabase) argument;
                    database.getClass();
                    // The payload is deep-copied, so sealing the body never alters the caller's
                    // object.
                    JSONObject request = new JSONObject(payload.toString());
                    // Only requests to these two paths whose body has a pin field are sealed;
                    // every other request is forwarded with its body unchanged.
                    String[] pinPaths = {"/api/pos/device-mode", "/api/pos/admin-approval"};
                    List pinPathList = ListUtils.listOf(pinPaths);
                    if (pinPathList.contains(request.optString("path"))) {
                        JSONObject bodyPin = request.optJSONObject("body");
                        if (bodyPin != null && bodyPin.has("pin")) {
                            // Seal the body with AES-GCM under an ECDH key agreed with the issuer's public key
                            JSONObject sealedPayload = new JSONObject();
                            session.getClass();
                            JSONObject lanAuth = PosBridgeController.readLanAuth(database);
                            String issuer = lanAuth.getString("issuer");
                            issuer.getClass();
                            String deviceId = ((OfflinePosStore) session.host).getDeviceId();
                            String bodyStr = request.getJSONObject("body").toString();
                            bodyStr.getClass();
                            KeyFactory kf = KeyFactory.getInstance("EC");
                            // The stored issuer is decoded as a standard Base64 X.509 EC public
                            // key; a malformed value throws and aborts the call.
                            byte[] keyBytes = Base64.decode(issuer, 0);
                            PublicKey serverPublic = kf.generatePublic(new X509EncodedKeySpec(keyBytes));
                            KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC");
                            // A fresh P-256 key pair is made for every request, so each sealed
                            // body uses its own ephemeral key and shared secret.
                            kpg.initialize(new ECGenParameterSpec("secp256r1"));
                            KeyPair clientKey = kpg.generateKeyPair();
                            KeyAgreement ka = KeyAgreement.getInstance("ECDH");
                            ka.init(clientKey.getPrivate());
                            ka.doPhase(serverPublic, true);
                            MessageDigest sha = MessageDigest.getInstance("SHA-256");
                            // The AES key is the SHA-256 digest of the ECDH secret, which gives 32
                            // bytes and so AES-256.
                            byte[] sharedKey = sha.digest(ka.generateSecret());
                            // The IV is 12 random bytes and the tag is 128 bits; Cipher mode 1 is
                            // ENCRYPT_MODE.
                            byte[] iv = new byte[12];
                            new SecureRandom().nextBytes(iv);
                            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                            SecretKeySpec aesKey = new SecretKeySpec(sharedKey, "AES");
                            GCMParameterSpec gcmSpec = new GCMParameterSpec(128, iv);
                            cipher.init(1, aesKey, gcmSpec);
                            // The additional data binds the ciphertext to this device id; a
                            // receiver has to supply the same prefix and id for the tag to verify.
                            String aadStr = "TARO-POS-LAN-PIN\n1\n".concat(deviceId);
                            Charset utf8 = Charsets.UTF_8;
                            byte[] aadBytes = aadStr.getBytes(utf8);
                            cipher.updateAAD(aadBytes);
                            // Flag 2 is NO_WRAP, so the ephemeral key is standard Base64 with
                            // padding. Flag 11, used below for the IV and ciphertext, is URL_SAFE,
                            // NO_WRAP and NO_PADDING combined.
                            JSONObject encrypted = new JSONObject().put("ephemeral", Base64.encodeToString(clientKey.getPublic().getEncoded(), 2));
                            String ivB64 = Base64.encodeToString(iv, 11);
                            ivB64.getClass();
                            JSONObject sealed = encrypted.put("iv", ivB64);
                            byte[] bodyBytes = bodyStr.getBytes(utf8);
                            // doFinal returns the ciphertext with the 16-byte GCM tag appended.
                            byte[] ciphertext = cipher.doFinal(bodyBytes);
                            ciphertext.getClass();
                            String cipherB64 = Base64.encodeToString(ciphertext, 11);
                            cipherB64.getClass();
                            sealed = sealed.put("body", cipherB64);
                            sealed.getClass();
                            // The body becomes {"_local_sealed": {"ephemeral", "iv", "body"}}, so
                            // the plain PIN no longer appears in the request.
                            request = request.put("body", sealedPayload.put("_local_sealed", sealed));
                        }
                    }
                    // Every mode 3 call returns {"op": "proxy", "grant", "at", "request"}, where
                    // at is the database clock. readLanAuth runs here even for unsealed requests.
                    JSONObject envelope = new JSONObject().put("op", "proxy");
                    session.getClass();
                    JSONObject lanAuthData = PosBridgeController.readLanAuth(database);
                    return envelope.put("grant", lanAuthData.getString("grant")).put("at", database.currentClockMillis()).put("request", request);
                }
                default: {
                    PosBridgeController session = this.session;
                    JSONObject payload = this.payload;
                    LocalPosDatabase database = (LocalPosDatabase) argument;
                    database.getClass();
                    // A pending LAN intent answers true before any authorization is checked.
                    if (database.getLanIntent() != null) {
                        return true;
                    }
                    // With no stored authorization, the answer is true only when the active
                    // header's boot.pos_role_policy sets its dependency flag; a missing header,
                    // boot or policy gives false.
                    if (database.getMeta("lan-auth") == null) {
                        JSONObject activeHeader = database.getActiveHeader();
                        if (activeHeader != null) {
                            JSONObject boot = activeHeader.optJSONObject("boot");
                            if (boot != null) {
                                JSONObject policy = boot.optJSONObject("pos_role_policy");
                                if (policy != null && policy.optBoolean("tarolite_dependency")) {
                                    return true;
                                }
                            }
                        }
                        return false;
                    }
                    Object authResult;
                    // A failure from verifyLocalDevice is captured as a FailureResult instead of
                    // being thrown, and leads to the same header fallback as a missing
                    // authorization.
                    try {
                        authResult = session.verifyLocalDevice(database);
                    } catch (Throwable th) {
                        authResult = new FailureResult(th);
                    }
                    JSONObject authState = authResult instanceof FailureResult ? null : (JSONObject) authResult;
                    if (authState == null) {
                        JSONObject activeHeader = database.getActiveHeader();
                        if (activeHeader != null) {
                            JSONObject boot = activeHeader.optJSONObject("boot");
                            if (boot != null) {
                                JSONObject policy = boot.optJSONObject("pos_role_policy");
                                if (policy != null && policy.optBoolean("tarolite_dependency")) {
                                    return true;
                                }
                            }
                        }
                        return false;
                    }
                    JSONObject commandBody = payload.optJSONObject("request");
                    // optString gives an empty string for a missing path, and the null case covers
                    // a missing request object, so path is never null below.
                    String path = commandBody != null ? commandBody.optString("path") : null;
                    if (path == null) {
                        path = "";
                    }
                    Pattern orderArchivePattern = Pattern.compile("^/api/orders/(-?\\d+)");
                    orderArchivePattern.getClass();
                    Matcher orderArchiveMatcher = orderArchivePattern.matcher(path);
                    orderArchiveMatcher.getClass();
                    RegexMatch orderArchiveMatch = RegexUtils.findMatch(orderArchiveMatcher, 0, path);
                    String archiveOrderId = orderArchiveMatch != null ? (String) ((MatchGroupList) orderArchiveMatch.groupValues()).get(1) : null;
                    // A non-blank path outside /api/orders answers false; a blank path goes on
                    // with no order id.
                    if (!StringUtils.isBlank(path) && archiveOrderId == null) {
                        return false;
                    }
                    JSONObject localOrder = archiveOrderId != null ? database.getLocalOrder(archiveOrderId) : null;
                    String remoteHost;
                    if (localOrder != null) {
                        remoteHost = localOrder.optString("local_lan_host");
                    } else {
                        remoteHost = null;
                    }
                    if (remoteHost == null) {
                        remoteHost = "";
                    }
                    // If the order records local_lan_host, the answer is true only when that host
                    // is another device; for example, a host equal to this device's id gives
                    // false.
                    if (!StringUtils.isBlank(remoteHost)) {
                        return !remoteHost.equals(((OfflinePosStore) session.host).getDeviceId());
                    }
                    // Without a recorded host, a dependent device answers true only when
                    // selectCashier with an empty string succeeds; a failure there is caught and
                    // gives false.
                    if (authState.optBoolean("dependent")) {
                        Object selection;
                        try {
                            selection = session.selectCashier(database, "");
                        } catch (Throwable th2) {
                            selection = new FailureResult(th2);
                        }
                        return !(selection instanceof FailureResult);
                    }
                    return false;
                }
            }
        } catch (Throwable thrown) {
            // Every Throwable, including checked exceptions from the JSON and crypto calls, leaves
            // invoke unwrapped; sneakyThrow only sidesteps the compiler's checked-exception rule.
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
