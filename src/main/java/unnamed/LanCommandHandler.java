/*
 * Answers LAN coordination requests for a point-of-sale device, and the variant byte chooses which
 * of four behaviours invoke runs. Each branch starts from the controller's verification of the
 * local database. Variant 0 summarises the verified session and variant 1 decides how a dependent
 * device obtains a lease from its host. Variant 2 reports false only when a dependent device can
 * select a host, and any other variant builds a signed command claim. Several branches turn
 * failures into fallback values, and anything that still escapes is rethrown unchecked.
 */
package unnamed;

import android.util.Base64;

import org.json.JSONObject;

public final class LanCommandHandler implements CallbackFunction {

    /**
     * Selects the branch in invoke: 0, 1 or 2, with any other value taking the signing branch.
     */
    public final byte variant;
    public final PosBridgeController controller;

    public LanCommandHandler(PosBridgeController posBridgeController, byte variant) {
        this.variant = variant;
        this.controller = posBridgeController;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            Object outcome;
            Object cashierOutcome;
            switch (this.variant) {
                case 0:
                    LocalPosDatabase localPosDatabase = (LocalPosDatabase) obj;
                    // getClass() here only forces a NullPointerException on a null argument,
                    // before any controller call.
                    localPosDatabase.getClass();
                    JSONObject jSONObject = new JSONObject();
                    Object f10;
                    try {
                        JSONObject session = this.controller.verifyLocalDevice(localPosDatabase);
                        f10 = new JSONObject().put("userId", session.getLong("user_id")).put("storeId", session.getLong("store_id")).put("expires", session.getLong("expires"));
                    } catch (Throwable th) {
                        f10 = new FailureResult(th);
                    }
                    // If verification fails, or user_id, store_id or expires cannot be read, the
                    // result is an object holding only expires set to 0, so callers see an expired
                    // session instead of an exception.
                    if (Result.exceptionOrNull(f10) != null) {
                        jSONObject.put("expires", 0);
                    } else {
                        jSONObject = (JSONObject) f10;
                    }
                    return jSONObject;
                case 1:
                    LocalPosDatabase localPosDatabase2 = (LocalPosDatabase) obj;
                    localPosDatabase2.getClass();
                    JSONObject deviceSession = this.controller.verifyLocalDevice(localPosDatabase2);
                    // A device not flagged dependent needs no lease and is reported ready at once.
                    // Verification failures in this branch are not caught and propagate out of
                    // invoke.
                    if (!deviceSession.optBoolean("dependent")) {
                        return new JSONObject().put("ready", true).put("required", false);
                    }
                    try {
                        outcome = this.controller.selectCashier(localPosDatabase2, "");
                    } catch (Throwable th) {
                        outcome = new FailureResult(th);
                    }
                    // A failed cashier lookup becomes an empty host id, which the blank check
                    // below routes to the direct-proof path.
                    String hostDeviceId = (String) (outcome instanceof FailureResult ? "" : outcome);
                    long currentClockMillis = localPosDatabase2.currentClockMillis();
                    JSONObject jSONObject2 = (JSONObject) this.controller.prefs;
                    if (StringUtils.isBlank(hostDeviceId)) {
                        return this.controller.buildDirectProof(localPosDatabase2, "POS utama belum ditemukan. Periksa Wi-Fi/LAN dan alamat POS utama. Data tetap tersimpan lokal; server menjadi jalur cadangan.");
                    }
                    // A cached claim is reused only when the found host equals the controller's
                    // branding value and stored prefs exist.
                    if (hostDeviceId.equals(this.controller.branding) && jSONObject2 != null) {
                        JSONObject optJSONObject = jSONObject2.optJSONObject("claim");
                        // A claim still valid for more than 15 seconds is handed out as proof
                        if (optJSONObject != null && optJSONObject.optLong("expires", 0L) > currentClockMillis + 15_000) {
                            // Example: with the clock at 100,000, a claim expiring at 115,001
                            // qualifies. One expiring at 115,000 does not, and the code falls
                            // through to request a new lease.
                            JSONObject put = new JSONObject().put("ready", true).put("required", true).put("mainReachable", true);
                            String jSONObject3 = jSONObject2.toString();
                            jSONObject3.getClass();
                            byte[] bytes = jSONObject3.getBytes(Charsets.UTF_8);
                            bytes.getClass();
                            // Flags 11 combine URL_SAFE, NO_WRAP and NO_PADDING, so the whole
                            // prefs JSON becomes one unpadded URL-safe line.
                            String encodeToString = Base64.encodeToString(bytes, 11);
                            encodeToString.getClass();
                            return put.put("proof", encodeToString).put("hostDeviceId", hostDeviceId);
                        }
                    }
                    // Otherwise returns a lease packet addressed to the host, carrying the stored
                    // LAN grant and the current clock. A missing grant makes getString throw, and
                    // invoke rethrows that.
                    return new JSONObject().put("host", hostDeviceId).put("packet", new JSONObject().put("op", "lease").put("grant", PosBridgeController.readLanAuth(localPosDatabase2).getString("grant")).put("at", currentClockMillis));
                case 2:
                    try {
                        outcome = this.controller.verifyLocalDevice((LocalPosDatabase) obj);
                    } catch (Throwable th) {
                        outcome = new FailureResult(th);
                    }
                    // A verification failure leaves session2 null, so the device counts as
                    // available.
                    JSONObject session2 = (JSONObject) (outcome instanceof FailureResult ? null : outcome);
                    boolean available = true;
                    if (session2 != null && session2.optBoolean("dependent")) {
                        try {
                            cashierOutcome = this.controller.selectCashier((LocalPosDatabase) obj, "");
                        } catch (Throwable th) {
                            cashierOutcome = new FailureResult(th);
                        }
                        if (!(cashierOutcome instanceof FailureResult)) {
                            available = false;
                        }
                    }
                    return Boolean.valueOf(available);
                default:
                    LocalPosDatabase localPosDatabase3 = (LocalPosDatabase) obj;
                    Object signedResult;
                    try {
                        JSONObject verified = this.controller.verifyLocalDevice(localPosDatabase3);
                        JSONObject claimBase = new JSONObject().put("device_id", verified.getString("device_id")).put("store_id", verified.getLong("store_id"));
                        long revision = 0L;
                        // A missing or non-numeric projectionRevision meta value leaves the
                        // revision at 0.
                        String revisionText = localPosDatabase3.getMeta("projectionRevision");
                        if (revisionText != null) {
                            Long parsed = NumberParsing.toLongOrNull(revisionText);
                            if (parsed != null) {
                                revision = parsed;
                            }
                        }
                        JSONObject putOpt = claimBase.put("revision", revision).put("catalogKey", localPosDatabase3.getSyncVersionKey());
                        String notice = localPosDatabase3.getMeta("lan-notice");
                        // A missing lan-notice becomes an empty string, and the claim is also
                        // stamped with the current clock.
                        JSONObject claim = putOpt.put("notice", notice != null ? notice : "").put("", localPosDatabase3.currentClockMillis());
                        JSONObject signedState = new JSONObject().put("grant", PosBridgeController.readLanAuth(localPosDatabase3).getString("grant")).put("claim", claim);
                        // The signature covers a fixed domain prefix followed by the serialized
                        // grant-and-claim object, and is then added to that same object. The
                        // signed text is therefore the object as it stood before signature was
                        // added.
                        signedResult = signedState.put("signature", ((LocalLanKeyManager) this.controller.lanSigner).signPayload("TARO-POS-LAN-COMMAND\n1\n".concat(TokenVerifier.jsonValueToString(signedState))));
                    } catch (Throwable th) {
                        signedResult = new FailureResult(th);
                    }
                    // Any failure while verifying, reading meta or signing collapses to an empty
                    // JSON object rather than an exception.
                    if (Result.exceptionOrNull(signedResult) != null) {
                        return new JSONObject();
                    }
                    return signedResult;
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
