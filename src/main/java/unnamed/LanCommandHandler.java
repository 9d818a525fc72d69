package unnamed;

import android.util.Base64;

import org.json.JSONObject;

public final class LanCommandHandler implements CallbackFunction {

    public final byte variant;
    public final PosBridgeController controller;

    public LanCommandHandler(PosBridgeController posBridgeController, byte b) {
        this.variant = b;
        this.controller = posBridgeController;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            Object obj2;
            Object obj3;
            switch (this.variant) {
                case 0:
                    LocalPosDatabase localPosDatabase = (LocalPosDatabase) obj;
                    localPosDatabase.getClass();
                    JSONObject jSONObject = new JSONObject();
                    Object f10;
                    try {
                        JSONObject session = this.controller.readSession(localPosDatabase);
                        f10 = new JSONObject().put("userId", session.getLong("user_id")).put("storeId", session.getLong("store_id")).put("expires", session.getLong("expires"));
                    } catch (Throwable th) {
                        f10 = new ResultFailure(th);
                    }
                    if (ResultUtils.exceptionOrNull(f10) != null) {
                        jSONObject.put("expires", 0);
                    } else {
                        jSONObject = (JSONObject) f10;
                    }
                    return jSONObject;
                case 1:
                    LocalPosDatabase localPosDatabase2 = (LocalPosDatabase) obj;
                    localPosDatabase2.getClass();
                    JSONObject C = this.controller.readSession(localPosDatabase2);
                    if (!C.optBoolean("dependent")) {
                        return new JSONObject().put("ready", true).put("required", false);
                    }
                    try {
                        obj2 = this.controller.resolveMainHost(localPosDatabase2, "");
                    } catch (Throwable th) {
                        obj2 = new ResultFailure(th);
                    }
                    String hostDeviceId = (String) (obj2 instanceof ResultFailure ? "" : obj2);
                    long currentClockMillis = localPosDatabase2.currentClockMillis();
                    JSONObject jSONObject2 = (JSONObject) this.controller.cashierRelayClaim;
                    if (StringUtils.isBlank(hostDeviceId)) {
                        return this.controller.buildDirectProof(localPosDatabase2, "POS utama belum ditemukan. Periksa Wi-Fi/LAN dan alamat POS utama. Data tetap tersimpan lokal; server menjadi jalur cadangan.");
                    }
                    if (hostDeviceId.equals(this.controller.cashierRelayMainDeviceId) && jSONObject2 != null) {
                        JSONObject optJSONObject = jSONObject2.optJSONObject("claim");
                        // A claim still valid for more than 15 seconds is handed out as proof
                        if (optJSONObject != null && optJSONObject.optLong("expires", 0L) > currentClockMillis + 15_000) {
                            JSONObject put = new JSONObject().put("ready", true).put("required", true).put("mainReachable", true);
                            String jSONObject3 = jSONObject2.toString();
                            jSONObject3.getClass();
                            byte[] bytes = jSONObject3.getBytes(TextEncoding.DEFAULT_CHARSET);
                            bytes.getClass();
                            String encodeToString = Base64.encodeToString(bytes, 11);
                            encodeToString.getClass();
                            return put.put("proof", encodeToString).put("hostDeviceId", hostDeviceId);
                        }
                    }
                    return new JSONObject().put("host", hostDeviceId).put("packet", new JSONObject().put("", "lease").put("grant", PosBridgeController.readLanAuth(localPosDatabase2).getString("grant")).put("", currentClockMillis));
                case 2:
                    try {
                        obj2 = this.controller.readSession((LocalPosDatabase) obj);
                    } catch (Throwable th) {
                        obj2 = new ResultFailure(th);
                    }
                    JSONObject session2 = (JSONObject) (obj2 instanceof ResultFailure ? null : obj2);
                    boolean available = true;
                    if (session2 != null && session2.optBoolean("dependent")) {
                        try {
                            obj3 = this.controller.resolveMainHost((LocalPosDatabase) obj, "");
                        } catch (Throwable th) {
                            obj3 = new ResultFailure(th);
                        }
                        if (!(obj3 instanceof ResultFailure)) {
                            available = false;
                        }
                    }
                    return Boolean.valueOf(available);
                default:
                    LocalPosDatabase localPosDatabase3 = (LocalPosDatabase) obj;
                    Object f11;
                    try {
                        JSONObject jSONObject4 = this.controller.readDevice(localPosDatabase3);
                        JSONObject jSONObject5 = new JSONObject().put("device_id", jSONObject4.getString("device_id")).put("store_id", jSONObject4.getLong("store_id"));
                        long revision = 0L;
                        String u = localPosDatabase3.getMeta("projectionRevision");
                        if (u != null) {
                            Long parsed = IntParser.parseLongOrNull(u);
                            if (parsed != null) {
                                revision = parsed;
                            }
                        }
                        JSONObject putOpt = jSONObject5.put("revision", revision).put("catalogKey", localPosDatabase3.getSyncVersionKey());
                        String notice = localPosDatabase3.getMeta("lan-notice");
                        JSONObject claim = putOpt.put("notice", notice != null ? notice : "").put("", localPosDatabase3.currentClockMillis());
                        f11 = new JSONObject().put("grant", PosBridgeController.readLanAuth(localPosDatabase3).getString("grant")).put("claim", claim).put("signature", ((LocalLanKeyManager) this.controller.lanKeyManager).signPayload("EXAMPLE-POS-LAN-COMMAND\n1\n".concat(TokenVerifier.jsonValueToString(claim))));
                    } catch (Throwable th) {
                        f11 = new ResultFailure(th);
                    }
                    if (ResultUtils.exceptionOrNull(f11) != null) {
                        return new JSONObject();
                    }
                    return f11;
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
