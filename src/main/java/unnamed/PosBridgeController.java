/*
 * The register's local-LAN controller (MainActivity.localLan): it holds this device's LAN
 * authorization and key, chooses the outlet's main register among the verified peers, and talks to
 * it over the peer service: signed reads (orders, catalog, lease), signed commands whose receipts
 * are checked before they are applied, and relayed cloud calls. primary is the calling side of the
 * peer transport (LanProxyHandler kind 0), secondary the peer status (BridgeQueryTask kind 0),
 * trustedOrigin the "local-register-changed" page event. prefs and branding cache the last lease
 * claim and the main register it came from.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.zenretix.bridge.MainActivity;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PosBridgeController {
    public static final String COMMAND_PREFIX = "TARO-POS-LAN-COMMAND\n1\n";

    public final MainActivity activity;
    public Object host;
    public Object lanSigner;
    public Object trustedOrigin;
    public Object primary;
    public Object secondary;
    public Object listener;
    public volatile Object prefs;
    public volatile Object branding;

    public PosBridgeController(MainActivity activity, OfflinePosStore store, BridgeQueryTask trustedOrigin) {
        this.activity = activity;
        this.host = store;
        this.trustedOrigin = trustedOrigin;
        this.lanSigner = new LocalLanKeyManager(activity, new CloseOperation(activity, (byte) 15));
    }

    // Customer display role (MainActivity.customerDisplay): a presentation on a secondary display.
    // primary is the DisplayManager, listener its DisplayWatcher, secondary the shown
    // CustomerDisplayDialog, trustedOrigin the page origin allowed to drive it, host the UI
    // packages it serves; displayPayload is the last content the page sent.
    public JSONObject displayPayload;

    public PosBridgeController(MainActivity activity, String origin, PosUiUpdater uiPackages) {
        this.activity = activity;
        this.trustedOrigin = origin;
        this.host = uiPackages;
        this.primary = activity.getSystemService(android.content.Context.DISPLAY_SERVICE);
        this.listener = new DisplayWatcher(this);
    }

    /** Shows the payload on the first presentation display, opening the display when needed. */
    public final JSONObject showDisplay(JSONObject payload) throws Exception {
        displayPayload = payload;
        refresh();
        CustomerDisplayDialog dialog = (CustomerDisplayDialog) secondary;
        if (dialog != null) dialog.render(payload);
        return displayStatus();
    }

    /** Updates an open display; without one the payload is kept for the next show. */
    public final JSONObject updateDisplay(JSONObject payload) throws Exception {
        displayPayload = payload;
        CustomerDisplayDialog dialog = (CustomerDisplayDialog) secondary;
        if (dialog != null) dialog.render(payload);
        return displayStatus();
    }

    public final void updateOrShowDisplay(JSONObject payload) throws Exception {
        if (secondary != null) updateDisplay(payload);
        else showDisplay(payload);
    }

    public final JSONObject closeDisplay() throws Exception {
        displayPayload = null;
        CustomerDisplayDialog dialog = (CustomerDisplayDialog) secondary;
        secondary = null;
        if (dialog != null) dialog.dismiss();
        return displayStatus();
    }

    /**
     * Matches the display to the presentation displays now attached: a display that went away
     * (or whose renderer is gone) is closed, and while the page wants content shown, a display is
     * opened on the first presentation display.
     */
    public final void refresh() {
        android.view.Display target = presentationDisplay();
        CustomerDisplayDialog dialog = (CustomerDisplayDialog) secondary;
        if (dialog != null && (target == null || dialog.rendererGone
                || dialog.getDisplay().getDisplayId() != target.getDisplayId())) {
            secondary = null;
            dialog.dismiss();
            dialog = null;
        }
        if (dialog == null && target != null && displayPayload != null && !activity.isFinishing()) {
            dialog = new CustomerDisplayDialog(activity, target, (String) trustedOrigin, (PosUiUpdater) host, displayPayload);
            try {
                dialog.show();
                secondary = dialog;
            } catch (android.view.WindowManager.InvalidDisplayException removed) {
                secondary = null;
            }
        }
    }

    public final android.view.Display presentationDisplay() {
        android.view.Display[] displays = ((android.hardware.display.DisplayManager) primary)
                .getDisplays(android.hardware.display.DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
        return displays.length > 0 ? displays[0] : null;
    }

    public final JSONObject displayStatus() throws Exception {
        android.view.Display target = presentationDisplay();
        JSONObject status = new JSONObject().put("available", target != null).put("visible", secondary != null);
        if (target != null) status.put("displayId", target.getDisplayId());
        return status;
    }

    /** The stored {grant, issuer} of this device, or LOCAL_LAN_NOT_AUTHORIZED. */
    public static JSONObject readLanAuth(LocalPosDatabase db) throws Exception {
        String auth = db.getMeta("lan-auth");
        if (auth == null) {
            throw new OfflineException("LOCAL_LAN_NOT_AUTHORIZED",
                    "This POS is not authorized for the local register network yet. Sign in online once.", null, 12);
        }
        return new JSONObject(auth);
    }

    /** Verifies a server grant at time at against the issuer trusted by this device. */
    public static JSONObject verifyGrant(LocalPosDatabase db, String token, long at) throws Exception {
        String issuer = db.getMeta("lan-issuer");
        if (issuer == null) issuer = readLanAuth(db).getString("issuer");
        return TokenVerifier.verifyLanGrant(at, token, issuer);
    }

    private static boolean permitted(JSONObject grant, String area, String action) {
        JSONObject permissions = grant.optJSONObject("permissions");
        JSONObject areaPermissions = permissions == null ? null : permissions.optJSONObject(area);
        return areaPermissions != null && areaPermissions.optBoolean(action);
    }

    /** A register whose grant may take payments can be an outlet's main register. */
    public static boolean canTakePayments(JSONObject grant) {
        return permitted(grant, "payments", "create");
    }

    public static boolean isReadPermitted(String section, JSONObject grant) {
        String area = section.equals("data.orders") || section.equals("views.registerShifts") ? "orders"
                : section.equals("data.reservations") ? "reservations"
                : section.equals("data.members") ? "members" : "pos";
        return permitted(grant, area, "read");
    }

    /** The order as the grant may see it, or null for an order of another store or a deleted one. */
    public static JSONObject filterOrder(JSONObject order, JSONObject grant) throws Exception {
        if (order.optLong("store_id") != grant.getLong("store_id") || !order.isNull("delete_time")) return null;
        return new JSONObject(order.toString());
    }

    /** The published snapshot with the sections the grant may read: {generation, header, sections, remoteRevision}. */
    public static JSONObject buildSnapshot(LocalPosDatabase db, JSONObject grant) throws Exception {
        JSONObject active = db.getActiveSnapshot();
        if (!active.optBoolean("available")) {
            throw new OfflineException("OFFLINE_SNAPSHOT_MISSING", "Download this outlet once before operating locally.", null, 12);
        }
        JSONObject sections = new JSONObject();
        JSONObject expected = active.getJSONObject("sections");
        for (Iterator<String> keys = expected.keys(); keys.hasNext(); ) {
            String section = keys.next();
            if (isReadPermitted(section, grant)) sections.put(section, expected.get(section));
        }
        JSONObject header = active.getJSONObject("header");
        JSONObject revision = header.optJSONObject("_server_revision");
        return new JSONObject().put("generation", active.getString("generation")).put("header", header)
                .put("sections", sections).put("remoteRevision", revision == null ? new JSONObject() : revision);
    }

    /** This device's verified grant claims, with dependent = it cannot be a main register. */
    public JSONObject verifyLocalDevice(LocalPosDatabase db) throws Exception {
        JSONObject claims = verifyGrant(db, readLanAuth(db).getString("grant"), db.currentClockMillis());
        if (!claims.getString("device_id").equals(((OfflinePosStore) host).getDeviceId())
                || !claims.getString("public_key").equals(((LocalLanKeyManager) lanSigner).getPublicKeyBase64())) {
            throw new OfflineException("LOCAL_LAN_NOT_AUTHORIZED", "The local register authorization belongs to another device.", null, 12);
        }
        return claims.put("dependent", !canTakePayments(claims));
    }

    /** The claims of a device that serves the outlet as its main register. */
    public JSONObject ensureOutletReady(LocalPosDatabase db) throws Exception {
        JSONObject device = verifyLocalDevice(db);
        if (device.getBoolean("dependent")) {
            throw new OfflineException("LOCAL_LAN_NOT_MAIN", "This POS is not the outlet's main register.", null, 12);
        }
        return device;
    }

    /**
     * The deviceId of a main register of this outlet that is visible now and whose signed state
     * verifies; preferred (or else the last main register) wins among several.
     */
    public String selectCashier(LocalPosDatabase db, String preferred) throws Exception {
        JSONObject device = verifyLocalDevice(db);
        LocalPeerService service = activity.localNetwork;
        String chosen = null;
        if (service != null) {
            for (PosPeer peer : service.peers.values()) {
                // The peer's handshake operations carry its signed LAN state under "localLan".
                JSONObject state = peer.state == null ? null : peer.state.optJSONObject("localLan");
                if (!peer.authenticated || state == null || !Objects2.areEqual(peer.outletTag, service.outletTag)
                        || System.currentTimeMillis() - peer.lastSeenAt >= 45000L) continue;
                try {
                    JSONObject claim = state.getJSONObject("claim");
                    JSONObject signed = new JSONObject().put("grant", state.getString("grant")).put("claim", claim)
                            .put("signature", state.getString("signature"));
                    new TaskDispatcher(this, signed, peer).invoke(db);
                    if (!peer.deviceId.equals(claim.getString("device_id")) || claim.getLong("store_id") != device.getLong("store_id")) continue;
                } catch (Throwable unverified) {
                    continue;
                }
                if (peer.deviceId.equals(preferred)) return preferred;
                if (chosen == null || peer.deviceId.equals(branding)) chosen = peer.deviceId;
            }
        }
        if (chosen == null) {
            throw new OfflineException("LOCAL_LAN_NOT_CONNECTED", "The main POS is not visible on this LAN.", null, 12);
        }
        return chosen;
    }

    /** lan-ready without a reachable main register: local work goes on, the server is the fallback route. */
    public JSONObject buildDirectProof(LocalPosDatabase db, String message) throws Exception {
        JSONObject direct = new JSONObject().put("grant", readLanAuth(db).getString("grant"))
                .put("claim", new JSONObject().put("device_id", ((OfflinePosStore) host).getDeviceId())
                        .put("store_id", verifyLocalDevice(db).getLong("store_id")).put("at", db.currentClockMillis()));
        direct.put("signature", ((LocalLanKeyManager) lanSigner).signPayload("TARO-POS-LAN-DIRECT\n1\n" + TokenVerifier.jsonValueToString(direct)));
        return new JSONObject().put("ready", false).put("required", true).put("mainReachable", false).put("message", message)
                .put("proof", Base64.encodeToString(direct.toString().getBytes(StandardCharsets.UTF_8), 11));
    }

    /** Sends a signed packet to a register of this outlet and returns its reply. */
    public JSONObject sendLanRequest(String hostDeviceId, JSONObject packet) {
        JSONObject reply = (JSONObject) ((LanProxyHandler) primary).invoke(hostDeviceId, packet);
        if (reply == null || reply.has("error")) {
            throw new OfflineException("LOCAL_LAN_HOST_ERROR", reply == null ? "The main POS did not answer." : StringUtils.take(300, reply.optString("error")), null, 12);
        }
        return reply;
    }

    /** A read from the main register: the packet is signed, and so must the reply be, by that register. */
    public JSONObject readFromHost(String hostDeviceId, JSONObject packet) throws Exception {
        OfflinePosStore store = (OfflinePosStore) host;
        synchronized (store.lock) {
            LocalPosDatabase db = store.ensureStore();
            packet.put("grant", readLanAuth(db).getString("grant")).put("at", db.currentClockMillis());
        }
        packet.put("signature", ((LocalLanKeyManager) lanSigner).signPayload(COMMAND_PREFIX + TokenVerifier.jsonValueToString(packet)));
        JSONObject reply = sendLanRequest(hostDeviceId, packet);
        synchronized (store.lock) {
            LocalPosDatabase db = store.ensureStore();
            JSONObject grant = verifyGrant(db, reply.getString("grant"), db.currentClockMillis());
            JSONObject unsigned = new JSONObject(reply.toString());
            unsigned.remove("signature");
            if (!grant.getString("device_id").equals(hostDeviceId) || !canTakePayments(grant)
                    || grant.getLong("store_id") != verifyLocalDevice(db).getLong("store_id")
                    || !TokenVerifier.verifyRsaSignature(COMMAND_PREFIX + TokenVerifier.jsonValueToString(unsigned), reply.getString("signature"), grant)) {
                throw new OfflineException("LOCAL_LAN_REPLY_INVALID", "The main POS reply could not be verified.", null, 12);
            }
        }
        return reply;
    }

    /**
     * Hands an order or mutation to the main register as a signed command. It is kept in lan_intents
     * until the main register's receipt is verified and applied (CashierReceiptHandler). A payload
     * that already is a command (lan-retry) is sent again unchanged. A new order with no main
     * register in sight fails with LOCAL_LAN_NEW_ORDER_FALLBACK, so it is queued locally instead.
     */
    public JSONObject sendCommand(String kind, JSONObject payload) throws Exception {
        OfflinePosStore store = (OfflinePosStore) host;
        JSONObject command;
        JSONObject packet;
        String hostDeviceId;
        boolean resend = payload.has("kind") && payload.has("id");
        synchronized (store.lock) {
            LocalPosDatabase db = store.ensureStore();
            JSONObject device = verifyLocalDevice(db);
            try {
                hostDeviceId = selectCashier(db, "");
            } catch (OfflineException unreachable) {
                if (kind.equals("order") && !resend) {
                    throw new OfflineException("LOCAL_LAN_NEW_ORDER_FALLBACK", "The main POS is not reachable; the order is kept on this POS.", null, 12);
                }
                throw unreachable;
            }
            if (resend) {
                command = payload;
            } else {
                command = new JSONObject().put("id", payload.getString(kind.equals("order") ? "clientId" : "mutationId")).put("kind", kind)
                        .put("deviceId", store.getDeviceId()).put("userId", device.getLong("user_id")).put("storeId", device.getLong("store_id"))
                        .put("capturedAt", payload.optLong("capturedAt", db.currentClockMillis()));
                for (String key : new String[]{"payload", "localOrder", "request", "optimistic", "baseVersion", "projection", "tablePlacement"}) {
                    command.putOpt(key, payload.opt(key));
                }
            }
            packet = new JSONObject().put("op", "command").put("command", command).put("actor_grant", readLanAuth(db).getString("grant"));
        }
        packet.put("actor_signature", ((LocalLanKeyManager) lanSigner).signPayload(COMMAND_PREFIX + TokenVerifier.jsonValueToString(command)));
        JSONObject intent = new JSONObject().put("packet", packet).put("host", hostDeviceId);
        synchronized (store.lock) {
            ContentValues values = new ContentValues();
            values.put("id", command.getString("id"));
            values.put("value", intent.toString());
            store.ensureStore().getWritableDatabase().insertWithOnConflict("lan_intents", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        JSONObject response = sendLanRequest(hostDeviceId, packet);
        JSONObject proof = response.getJSONObject("proof");
        return (JSONObject) store.runWithStore(new CashierReceiptHandler(this, proof, proof.getJSONObject("receipt"), intent, response, kind));
    }

    /** What enqueueOfflineOrder/Mutation answers for a command the main register took or refused. */
    public JSONObject toQueuedResult(JSONObject response) throws Exception {
        boolean refused = response.has("tableConflict") || response.optBoolean("tableAppendRejected");
        JSONObject result = new JSONObject().put("queued", !refused).put("lan", true).putOpt("tableConflict", response.opt("tableConflict"));
        if (response.optBoolean("tableAppendRejected")) result.put("tableAppendRejected", true);
        return result.put("status", ((OfflinePosStore) host).loadSnapshot());
    }

    /** Pulls the main register's open orders, 40 at a time, into local_orders. */
    public JSONObject syncOrders() throws Exception {
        OfflinePosStore store = (OfflinePosStore) host;
        String hostDeviceId;
        synchronized (store.lock) {
            hostDeviceId = selectCashier(store.ensureStore(), "");
        }
        int offset = 0;
        int pulled = 0;
        long revision = 0L;
        do {
            JSONObject page = readFromHost(hostDeviceId, new JSONObject().put("op", "orders").put("offset", offset));
            synchronized (store.lock) {
                LocalPosDatabase db = store.ensureStore();
                JSONArray orders = page.getJSONArray("orders");
                for (int i = 0; i < orders.length(); i++) {
                    JSONObject order = orders.getJSONObject(i);
                    JSONObject local = db.getLocalOrder(order.get("id").toString());
                    if (local == null || local.optLong("update_time") <= order.optLong("update_time")) {
                        try {
                            db.upsertLocalOrder(order);
                            pulled++;
                        } catch (RuntimeException collision) {
                            // Another bill holds this id here; the local one is kept.
                        }
                    }
                }
                JSONArray retired = page.getJSONArray("retiredOrderKeys");
                for (int i = 0; i < retired.length(); i++) {
                    JSONObject local = db.getLocalOrder(retired.getString(i));
                    if (local != null && hostDeviceId.equals(local.optString("local_lan_host"))) {
                        db.getWritableDatabase().delete("local_orders", "id=?", new String[]{retired.getString(i)});
                    }
                }
            }
            revision = page.optLong("revision");
            offset = page.getInt("nextOffset");
        } while (offset >= 0);
        return new JSONObject().put("pulled", pulled).put("revision", revision).put("hostDeviceId", hostDeviceId).put("status", store.loadSnapshot());
    }

    /**
     * Copies the main register's catalog: its manifest decides (LanStagePreparer) whether anything
     * changed; a full copy fetches every section page by page into the new generation, then the
     * catalog projections, and publishes it.
     */
    public JSONObject syncCatalog(String hostDeviceId, JSONObject boot) throws Exception {
        OfflinePosStore store = (OfflinePosStore) host;
        JSONObject manifest = readFromHost(hostDeviceId, new JSONObject().put("op", "catalog-manifest")).getJSONObject("manifest");
        String catalogHash = TokenVerifier.sha256Hex(TokenVerifier.jsonValueToString(manifest));
        JSONObject prepared = (JSONObject) store.runWithStore(new LanStagePreparer(hostDeviceId, catalogHash, boot, this, manifest));
        if (prepared == null || prepared.optBoolean("skip")) return new JSONObject().put("skip", true);
        String stage = prepared.getString("stage");
        boolean full = prepared.getBoolean("full");
        if (full) {
            JSONObject sections = manifest.getJSONObject("sections");
            for (Iterator<String> keys = sections.keys(); keys.hasNext(); ) {
                String section = keys.next();
                int position = 0;
                int received;
                do {
                    JSONArray rows = readFromHost(hostDeviceId, new JSONObject().put("op", "catalog-page")
                            .put("generation", manifest.getString("generation")).put("section", section).put("offset", position)).getJSONArray("rows");
                    received = rows.length();
                    if (received > 0) {
                        synchronized (store.lock) {
                            store.ensureStore().storeSnapshotPart(stage, section, position, rows);
                        }
                    }
                    position += received;
                } while (received == 40);
            }
        }
        int offset = 0;
        do {
            JSONObject page = readFromHost(hostDeviceId, new JSONObject().put("op", "catalog-projections").put("offset", offset));
            synchronized (store.lock) {
                store.ensureStore().applyProjectionChanges("lan:" + stage, page.getJSONArray("changes"));
            }
            offset = page.getInt("nextOffset");
        } while (offset >= 0);
        synchronized (store.lock) {
            LocalPosDatabase db = store.ensureStore();
            // Publishes the new generation once every section holds its announced rows.
            if (full) db.getCachedReceipt(stage);
            db.putMeta("lan-catalog:" + hostDeviceId, catalogHash);
            db.putMeta("lan-generation:" + hostDeviceId, manifest.getString("generation"));
            db.deleteMeta("lan-stage");
        }
        return new JSONObject().put("synced", true).put("full", full).put("generation", manifest.getString("generation"))
                .put("hostDeviceId", hostDeviceId);
    }
}
