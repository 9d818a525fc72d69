/*
 * Runs one bridge request, picked by an operation byte, against the offline store, LAN controller,
 * peer network or peripherals reached through the PosBridge2 context's activity. Values 0 to 19
 * have their own branches; any other byte runs the default branch, which turns offline mode on or
 * off. Most offline branches hold the store's lock while they read prefs or the local database, so
 * PIN checks, outbox writes and status snapshots from different tasks don't interleave. Orders and
 * mutations share a queue lifecycle: enqueue (5, 9), page (6, 10), resolve (7, 11), record failure
 * (8, 12). Any throwable is rethrown unwrapped through sneakyThrow.
 */
package unnamed;

import android.content.SharedPreferences;
import android.util.Base64;
import android.webkit.CookieManager;

import com.zenretix.bridge.MainActivity;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Bridge task that runs one offline-mode, LAN, peer or peripheral operation, selected by {@code operation}.
 */
public final class OfflineBridgeAction implements Task {
    /**
     * Picks the switch branch in execute. It is never range-checked: a byte outside 0 to 19,
     * negative values included, falls into the default branch, so a wrong byte silently becomes an
     * offline-mode enable or disable request.
     */
    public final byte operation;
    /**
     * Request JSON handed to the chosen branch. Branches 2, 4 and the default may narrow a local
     * copy to a nested object ("snapshot" or "session"), but this field itself is only assigned in
     * the constructors.
     */
    public final JSONObject payload;
    /**
     * Gives access to the activity (offline store, LAN controller, peers, permissions), the
     * peripherals helper, the UI package updater and the uiReloading flag that branch 19 clears on
     * failure.
     */
    public final PosBridge2 context;

    /** Creates the reload check task (operation 19). */
    public OfflineBridgeAction(JSONObject payload, PosBridge2 offlineBridge) {
        this.operation = 19;
        this.payload = payload;
        this.context = offlineBridge;
    }

    /**
     * The argument order differs from the other constructor: here the context comes first and the
     * byte last. The byte is stored as given and decides the branch in execute.
     */
    public OfflineBridgeAction(PosBridge2 offlineBridge, JSONObject payload, byte operation) {
        this.operation = operation;
        this.context = offlineBridge;
        this.payload = payload;
    }

    /**
     * Returns a JSONObject for almost every branch. Peripheral branches return whatever the helper
     * returns, branch 5 or 9 may return the LAN controller's result, and an unknown LAN action or
     * a rejected peer alias returns null after ErrorReporter.report. The whole switch sits inside
     * one try, so every failure leaves through sneakyThrow.
     */
    @Override // unnamed.Task
    public final Object invoke() {
        try {
            switch (this.operation) {
                // Sets the screen lock from "active" and "reason". Both default (false and empty),
                // so an empty payload requests an unlocked screen. The status is read while the
                // store lock is still held, so no other locked store task can run between the lock
                // change and the snapshot.
                case 0: {
                    PosBridge2 host = this.context;
                    JSONObject payload = this.payload;
                    // Each offline branch fetches the store from the activity's networkMonitor
                    // field and reports a missing store under the name "offlineMode" before doing
                    // anything else.
                    OfflinePosStore store = host.activity.networkMonitor;
                    if (store == null) {
                        Objects2.throwUninitialized("offlineMode");
                        throw null;
                    }
                    JSONObject resultJson;
                    synchronized (store.lock) {
                        boolean active = payload.optBoolean("active", false);
                        String reason = payload.optString("reason", "");
                        MainActivity mainActivity = store.activity;
                        reason.getClass();
                        ScreenLock.setLocked(mainActivity, reason, active);
                        resultJson = new JSONObject().put("updated", true).put("status", store.loadSnapshot());
                    }
                    resultJson.getClass();
                    return resultJson;
                }
                // Unlocks offline mode with a PIN. The order is: check that offline mode is
                // enabled and a PIN exists, clear an expired lockout, refuse during an active
                // lockout, then compare three identities before the PIN itself is checked.
                // Everything runs under the store lock, so concurrent attempts can't both read the
                // same failure counter.
                case 1: {
                    PosBridge2 host2 = this.context;
                    JSONObject payload2 = this.payload;
                    OfflinePosStore store2 = host2.activity.networkMonitor;
                    if (store2 == null) {
                        Objects2.throwUninitialized("offlineMode");
                        throw null;
                    }
                    synchronized (store2.lock) {
                        long now = System.currentTimeMillis();
                        // "enabled" counts as true when absent, so only an explicit false or a
                        // missing PIN configuration gives invalidPinError(5) here.
                        if (!store2.prefs.getBoolean("enabled", true) || !store2.hasPinConfigured()) {
                            throw OfflinePosStore.invalidPinError(5);
                        }
                        SharedPreferences prefs = store2.prefs;
                        long lockedUntil = prefs.getLong("pin_lockout_until", 0L);
                        // An expired lockout clears the failure counter.
                        if (1L <= lockedUntil && lockedUntil <= now) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("pin_failed_attempts", 0);
                            editor.putLong("pin_lockout_until", 0L);
                            editor.commit();
                        }
                        // Re-read after the possible reset, so a just-cleared lockout reads 0 and
                        // passes. With lockout until 5000 and now 2000, lockedError(5000, 2000) is
                        // thrown and the PIN is not examined at all.
                        long activeLockedUntil = store2.prefs.getLong("pin_lockout_until", 0L);
                        if (activeLockedUntil > now) {
                            throw OfflinePosStore.lockedError(activeLockedUntil, now);
                        }
                        JSONObject header = store2.ensureStore().getActiveHeader();
                        if (header != null) {
                            // The header object's posData items are replaced with an empty array
                            // before identity validation. Only the identity matters here, and a
                            // missing "posData" object makes getJSONObject throw before any PIN
                            // handling.
                            header.getJSONObject("posData").put("items", new JSONArray());
                        }
                        StoreUser cachedIdentity;
                        if (header != null) {
                            Object validation;
                            // A failing validation is caught and turned into a FailureResult,
                            // which becomes a null cached identity. A broken cached snapshot
                            // therefore ends as a counted PIN failure below rather than a
                            // different exception.
                            try {
                                validation = store2.validateSnapshotIdentity(header, true);
                            } catch (Throwable e) {
                                validation = new FailureResult(e);
                            }
                            cachedIdentity = (StoreUser) (validation instanceof FailureResult ? null : validation);
                        } else {
                            cachedIdentity = null;
                        }
                        StoreUser pinIdentity = store2.loadPinIdentity();
                        long requestStoreId = payload2.optLong("storeId", 0L);
                        long requestUserId = payload2.optLong("userId", 0L);
                        // The request identity comes from the payload's storeId and userId, each 0
                        // when absent.
                        StoreUser requestIdentity = new StoreUser(requestStoreId, requestUserId);
                        String pin = payload2.optString("pin", "");
                        // All three identities must agree by equals: the one in the active cached
                        // snapshot, the one bound to the stored PIN, and the one in the request.
                        // Example: store 7 and user 3 everywhere passes on to the PIN check; a
                        // request for user 4 fails even with the correct PIN.
                        if (cachedIdentity != null && pinIdentity != null && cachedIdentity.equals(pinIdentity)
                                && requestIdentity.equals(pinIdentity)) {
                            IdPattern verifier = OfflinePosStore.PIN_PATTERN;
                            pin.getClass();
                            // The pattern is checked first, so malformed input short-circuits
                            // before verifyPin runs.
                            if (verifier.matches(pin) && store2.verifyPin(pin)) {
                                // Success clears the failure counter and lockout with a
                                // synchronous commit before the status is built.
                                store2.prefs.edit().putInt("pin_failed_attempts", 0).putLong("pin_lockout_until", 0L).commit();
                                JSONObject resultJson2 = new JSONObject().put("verified", true).put("status", store2.loadSnapshot());
                                resultJson2.getClass();
                                return resultJson2;
                            }
                        }
                        // Every path that doesn't return above (identity mismatch, no cached
                        // snapshot, bad format or wrong PIN) is recorded through
                        // registerPinFailure with the same timestamp used for the lockout checks.
                        store2.registerPinFailure(now);
                        throw null;
                    }
                }
                // Stores a fresh outlet snapshot for offline use. It refuses when offline mode is
                // explicitly disabled and accepts the snapshot either wrapped under "snapshot" or
                // as the payload itself.
                case 2: {
                    PosBridge2 host3 = this.context;
                    JSONObject payload3 = this.payload;
                    OfflinePosStore store3 = host3.activity.networkMonitor;
                    if (store3 == null) {
                        Objects2.throwUninitialized("offlineMode");
                        throw null;
                    }
                    JSONObject resultJson3;
                    synchronized (store3.lock) {
                        if (!store3.prefs.getBoolean("enabled", true)) {
                            throw new OfflineException("OFFLINE_MODE_DISABLED", "Offline mode is disabled on this POS device.", null, 12);
                        }
                        JSONObject snapshot = payload3.optJSONObject("snapshot");
                        if (snapshot != null) {
                            payload3 = snapshot;
                        }
                        // The order matters: identity validation, serialization (its result is
                        // discarded here, but an exception from it stops the save), outbox binding
                        // check and applyIdentity all run before anything is written. The snapshot
                        // is then saved inside one database transaction.
                        StoreUser identity2 = store3.validateSnapshotIdentity(payload3, true);
                        OfflinePosStore.toStorableJson(payload3);
                        store3.checkOutboxBinding(identity2);
                        store3.saveIdentity(identity2);
                        LocalPosDatabase database = store3.ensureStore();
                        database.getClass();
                        database.runInTransaction(new SnapshotSyncTask(database, payload3));
                        // The returned status uses the snapshot's savedAt and storeId and
                        // boot.user.id. Each is 0 when missing, so a snapshot without a boot user
                        // reports user 0.
                        long savedAt = payload3.optLong("savedAt");
                        long storeId = payload3.optLong("storeId");
                        long userId = 0L;
                        JSONObject boot = payload3.optJSONObject("boot");
                        if (boot != null) {
                            JSONObject user = boot.optJSONObject("user");
                            if (user != null) {
                                userId = user.optLong("id");
                            }
                        }
                        resultJson3 = store3.buildStatusJson(new OfflineSnapshotStatus(savedAt, storeId, userId));
                    }
                    return resultJson3;
                }
                // Routes a local action by name. Names starting with "lan-" go to the LAN
                // controller; everything else, including a missing action (optString gives an
                // empty string), goes to the offline store's handleLocalAction. After either
                // route, a changed "lan-notice" is fanned out to peers.
                case 3: {
                    PosBridge2 host = this.context;
                    JSONObject payload = this.payload;
                    JSONObject result;
                    MainActivity activity = host.activity;
                    String actionName = payload.optString("action");
                    actionName.getClass();
                    if (StringUtils.startsWith(actionName, "lan-", false)) {
                        PosBridgeController lan = activity.localLan;
                        if (lan == null) {
                            Objects2.throwUninitialized("localLan");
                            throw null;
                        }
                        // getString throws when "action" is absent, but the prefix test above
                        // already required a value beginning with "lan-".
                        String action = payload.getString("action");
                        if (action == null) {
                            ErrorReporter.report("INVALID_LOCAL_ACTION", "Unknown LAN operation", null, 12);
                            return null;
                        }
                        switch (action) {
                            case "lan-proxy": {
                                // Builds the command packet through the store, then signs the
                                // fixed command prefix joined with the packet's JSON text. The
                                // signature is added after signing, so the signed text never
                                // contains it.
                                JSONObject packet = payload.getJSONObject("request");
                                packet.getClass();
                                JSONObject signedPacket = (JSONObject) ((OfflinePosStore) lan.host).runWithStore(new PosLanCommandFunction(packet, lan, (byte) 3));
                                String packetSignature = ((LocalLanKeyManager) lan.lanSigner).signPayload("TARO-POS-LAN-COMMAND\n1\n".concat(TokenVerifier.jsonValueToString(signedPacket)));
                                signedPacket.put("signature", packetSignature);
                                OfflinePosStore store = (OfflinePosStore) lan.host;
                                String targetHost;
                                synchronized (store.lock) {
                                    LocalPosDatabase database = store.ensureStore();
                                    database.getClass();
                                    // The target host is chosen from the local database under the
                                    // store lock, with an empty string as the second argument. The
                                    // network request is sent only after the lock is released, and
                                    // the response is recorded through the store afterwards.
                                    targetHost = lan.selectCashier(database, "");
                                }
                                JSONObject mainResult = lan.sendLanRequest(targetHost, signedPacket);
                                ((OfflinePosStore) lan.host).runWithStore(new LanProxyTask(lan, mainResult, targetHost, signedPacket, (byte) 1));
                                result = mainResult;
                                break;
                            }
                            case "lan-identity": {
                                // Returns only the Base64 public key of the LAN signer.
                                result = new JSONObject().put("publicKey", ((LocalLanKeyManager) lan.lanSigner).getPublicKeyBase64());
                                result.getClass();
                                break;
                            }
                            case "lan-ready": {
                                OfflinePosStore readyStore = (OfflinePosStore) lan.host;
                                // A result that already has "ready" is returned as is. Otherwise
                                // it must carry a "packet" to sign and the "host" to send it to.
                                result = (JSONObject) readyStore.runWithStore(new LanCommandHandler(lan, (byte) 1));
                                if (result.has("ready")) {
                                    break;
                                }
                                JSONObject packet = result.getJSONObject("packet");
                                String targetHost = result.getString("host");
                                packet.put("signature", ((LocalLanKeyManager) lan.lanSigner).signPayload("TARO-POS-LAN-COMMAND\n1\n".concat(TokenVerifier.jsonValueToString(packet))));
                                JSONObject mainResult;
                                try {
                                    targetHost.getClass();
                                    mainResult = lan.sendLanRequest(targetHost, packet);
                                } catch (Exception e) {
                                    // The main POS did not answer; report that local data stays usable.
                                    synchronized (readyStore.lock) {
                                        LocalPosDatabase database = readyStore.ensureStore();
                                        database.getClass();
                                        result = lan.buildDirectProof(database,
                                                "POS utama tidak menjawab. Periksa Wi-Fi/LAN atau alamatnya. Data lokal tetap dapat digunakan.");
                                        break;
                                    }
                                }
                                // On success the response is recorded through the store, then kept
                                // in the controller's prefs field and the host id in its branding
                                // field, so later LAN calls see the last reachable main host.
                                readyStore.runWithStore(new LanRequestHandler(lan, mainResult, targetHost, (byte) 0));
                                lan.prefs = mainResult;
                                lan.branding = targetHost;
                                JSONObject readyResult = new JSONObject().put("ready", true).put("required", true).put("mainReachable", true);
                                String responseText = mainResult.toString();
                                responseText.getClass();
                                // The proof is the response's JSON text as UTF-8, Base64 encoded
                                // URL-safe without line wraps or padding. Example: a response "{}"
                                // gives the proof "e30".
                                byte[] bytes = responseText.getBytes(Charsets.UTF_8);
                                bytes.getClass();
                                String encoded = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                                encoded.getClass();
                                result = readyResult.put("proof", encoded).put("hostDeviceId", targetHost);
                                result.getClass();
                                break;
                            }
                            case "lan-retry": {
                                OfflinePosStore store = (OfflinePosStore) lan.host;
                                JSONObject intent;
                                synchronized (store.lock) {
                                    LocalPosDatabase database = store.ensureStore();
                                    database.getClass();
                                    // Reads the pending LAN intent under the lock. The resend
                                    // below runs outside the lock using the packet's command kind
                                    // and command object, and no intent gives "pending": false.
                                    intent = database.getLanIntent();
                                }
                                if (intent == null) {
                                    result = new JSONObject().put("pending", false);
                                    result.getClass();
                                } else {
                                    JSONObject command = intent.getJSONObject("packet").getJSONObject("command");
                                    String kind = command.getString("kind");
                                    kind.getClass();
                                    result = lan.sendCommand(kind, command);
                                }
                                break;
                            }
                            case "lan-authorization": {
                                // The authorization, notice, authorize and forward actions each
                                // run a store-bound function picked by its byte selector and cast
                                // the result to JSONObject. A null result fails at getClass.
                                Object response = ((OfflinePosStore) lan.host).runWithStore(new LanCommandHandler(lan, (byte) 0));
                                response.getClass();
                                result = (JSONObject) response;
                                break;
                            }
                            case "lan-notice": {
                                Object response = ((OfflinePosStore) lan.host).runWithStore(new PosLanCommandFunction(lan, payload, (byte) 1));
                                response.getClass();
                                result = (JSONObject) response;
                                break;
                            }
                            case "lan-pull": {
                                // Pulls orders from the main host without first syncing the
                                // catalog, unlike "lan-prepare".
                                result = lan.syncOrders();
                                break;
                            }
                            case "lan-prepare": {
                                OfflinePosStore store = (OfflinePosStore) lan.host;
                                String targetHost;
                                synchronized (store.lock) {
                                    LocalPosDatabase database = store.ensureStore();
                                    database.getClass();
                                    // Picks the host under the store lock, pushes the payload's
                                    // required "boot" object as the catalog, then pulls orders. A
                                    // missing "boot" throws before any sync.
                                    targetHost = lan.selectCashier(database, "");
                                }
                                lan.syncCatalog(targetHost, payload.getJSONObject("boot"));
                                result = lan.syncOrders();
                                break;
                            }
                            case "lan-authorize": {
                                Object response = ((OfflinePosStore) lan.host).runWithStore(new PosLanCommandFunction(payload, lan, (byte) 0));
                                response.getClass();
                                result = (JSONObject) response;
                                break;
                            }
                            case "lan-forward": {
                                Object response = ((OfflinePosStore) lan.host).runWithStore(new PosLanCommandFunction(payload, lan, (byte) 2));
                                response.getClass();
                                result = (JSONObject) response;
                                break;
                            }
                            default:
                                // Any other "lan-" name is reported as an invalid local action and
                                // the task returns null, so the notice fan-out below is never
                                // reached with a null result.
                                ErrorReporter.report("INVALID_LOCAL_ACTION", "Unknown LAN operation", null, 12);
                                return null;
                        }
                    } else {
                        OfflinePosStore store = activity.networkMonitor;
                        if (store == null) {
                            Objects2.throwUninitialized("offlineMode");
                            throw null;
                        }
                        result = store.handleLocalAction(payload);
                    }
                    // A changed notice is pushed on to every ready peer of the same outlet.
                    if (Objects2.areEqual(payload.optString("action"), "lan-notice") && result.optBoolean("changed")) {
                        LocalPeerService peerService = activity.localNetwork;
                        if (peerService == null) {
                            Objects2.throwUninitialized("posPeers");
                            throw null;
                        }
                        // Nothing is pushed while the peer service is stopped. Matching peers are
                        // collected first and only then handed to submitTask, so the peer map is
                        // not read while tasks are being queued.
                        if (peerService.running) {
                            Iterable<?> peerValues = peerService.peers.values();
                            peerValues.getClass();
                            ArrayList<Object> readyPeers = new ArrayList<>();
                            for (Object element : peerValues) {
                                PosPeer peer = (PosPeer) element;
                                // A peer qualifies only if it is ready, shares this device's
                                // outlet tag, has a non-blank device id and has a positive port. A
                                // peer with port 0 or a different outlet is skipped.
                                if (peer.authenticated && Objects2.areEqual(peer.outletTag, peerService.outletTag) && !StringUtils.isBlank(peer.deviceId) && peer.port > 0) {
                                    readyPeers.add(element);
                                }
                            }
                            for (Object element : readyPeers) {
                                PosPeer peer = (PosPeer) element;
                                peerService.submitTask(new PeerNotifyTask(peerService, peer, (byte) 1));
                            }
                        }
                    }
                    return result;
                }
                // Saves the web session for offline use. It unwraps "session" when present and
                // validates with the false flag, unlike the snapshot saves, which pass true.
                case 4: {
                    PosBridge2 host = this.context;
                    JSONObject payload = this.payload;
                    OfflinePosStore store = host.activity.networkMonitor;
                    if (store == null) {
                        Objects2.throwUninitialized("offlineMode");
                        throw null;
                    }
                    JSONObject result;
                    synchronized (store.lock) {
                        JSONObject session = payload.optJSONObject("session");
                        if (session != null) {
                            payload = session;
                        }
                        StoreUser identity = store.validateSnapshotIdentity(payload, false);
                        String serialized = OfflinePosStore.toStorableJson(payload);
                        store.checkOutboxBinding(identity);
                        // The serialized session is stored as the "session" meta value after the
                        // outbox binding check has passed.
                        store.ensureStore().putMeta("session", serialized);
                        result = new JSONObject().put("saved", true);
                    }
                    result.getClass();
                    // The cookie flush runs after the store lock is released, so writing cookies
                    // to storage never holds up other store tasks.
                    CookieManager.getInstance().flush();
                    return result;
                }
                // Queues an order. It first asks the store-bound function (selector 4) whether
                // orders should go to the LAN main host. If so, it sends there; a
                // LOCAL_LAN_NEW_ORDER_FALLBACK failure drops through to the local queue and any
                // other failure propagates.
                case 5: {
                    PosBridge2 host10 = this.context;
                    JSONObject payload6 = this.payload;
                    PosBridgeController lan = host10.activity.localLan;
                    if (lan == null) {
                        Objects2.throwUninitialized("localLan");
                        throw null;
                    }
                    if (((Boolean) ((OfflinePosStore) lan.host).runWithStore(new PosLanCommandFunction(lan, payload6, (byte) 4))).booleanValue()) {
                        try {
                            PosBridgeController lanController = host10.activity.localLan;
                            if (lanController == null) {
                                Objects2.throwUninitialized("localLan");
                                throw null;
                            }
                            return lanController.sendCommand("order", payload6);
                        } catch (OfflineException e) {
                            if (!Objects2.areEqual(e.code, "LOCAL_LAN_NEW_ORDER_FALLBACK")) {
                                throw e;
                            }
                        }
                    }
                    JSONObject localOrder = payload6.optJSONObject("localOrder");
                    if (localOrder != null) {
                        OfflinePosStore store8 = host10.activity.networkMonitor;
                        if (store8 == null) {
                            Objects2.throwUninitialized("offlineMode");
                            throw null;
                        }
                        // Before queuing locally, the order's localOrder is stamped with this
                        // device's id under "local_lan_host". This happens outside the store lock.
                        localOrder.put("local_lan_host", store8.getDeviceId());
                    }
                    OfflinePosStore store9 = host10.activity.networkMonitor;
                    if (store9 == null) {
                        Objects2.throwUninitialized("offlineMode");
                        throw null;
                    }
                    synchronized (store9.lock) {
                        if (!store9.prefs.getBoolean("enabled", true)) {
                            throw new OfflineException("OFFLINE_MODE_DISABLED", "Offline mode is disabled on this POS device.", null, 12);
                        }
                        String clientId = payload6.getString("clientId");
                        clientId.getClass();
                        // The clientId must match the UUID pattern; it becomes the outbox key and
                        // the idempotency key below.
                        if (!OfflinePosStore.UUID_PATTERN.matches(clientId)) {
                            throw new IllegalArgumentException("Failed requirement.");
                        }
                        JSONObject orderPayload = payload6.getJSONObject("payload");
                        JSONObject offlineOrder = payload6.getJSONObject("localOrder");
                        StoreUser identity4 = store9.verifyBoundIdentity();
                        // The order's store_id (0 when absent) must equal the bound identity's
                        // store, so a missing store_id is refused unless the bound store is 0.
                        if (orderPayload.optLong("store_id") != identity4.storeId) {
                            throw new OfflineException("OFFLINE_STORE_MISMATCH", "The order belongs to another outlet.", null, 4);
                        }
                        // The size limit counts characters of the payload's JSON text: 1000000
                        // passes, 1000001 is refused.
                        if (orderPayload.toString().length() > 1000000) {
                            throw new IllegalArgumentException("Failed requirement.");
                        }
                        LocalPosDatabase database4 = store9.ensureStore();
                        // Re-submitting the same clientId is idempotent. Matching canonical JSON
                        // returns the saved entry with "duplicate": true, while differing content
                        // throws a conflict and leaves the stored entry untouched.
                        JSONObject existing = database4.getOutboxEntry("order", clientId);
                        if (existing != null) {
                            if (!store9.toCanonicalJson(existing.getJSONObject("payload")).equals(store9.toCanonicalJson(orderPayload))) {
                                throw new OfflineException("OFFLINE_ORDER_IDENTITY_CONFLICT", "This saved order identity has different contents. The original is preserved.", null, 4);
                            }
                            JSONObject duplicateResult = new JSONObject().put("queued", true).put("duplicate", true).put("entry", existing).put("status", store9.loadSnapshot());
                            duplicateResult.getClass();
                            return duplicateResult;
                        }
                        // A shared-table placement conflict returns "queued": false with the
                        // conflict and writes nothing.
                        JSONObject conflict = database4.getSharedTablePlacementOrder(payload6);
                        if (conflict != null) {
                            JSONObject conflictResult = new JSONObject().put("queued", false).put("tableConflict", conflict).put("status", store9.loadSnapshot());
                            conflictResult.getClass();
                            return conflictResult;
                        }
                        JSONObject base = new JSONObject().put("clientId", clientId);
                        String deviceId = store9.prefs.getString("device_id", "");
                        // Every new entry starts with 0 attempts and an empty lastError.
                        // capturedAt falls back to the current time, and the device id falls back
                        // to an empty string.
                        JSONObject entry = base.put("deviceId", deviceId != null ? deviceId : "").put("capturedAt", payload6.optLong("capturedAt", System.currentTimeMillis())).put("storeId", identity4.storeId).put("userId", identity4.userId).put("payload", orderPayload).put("localOrder", offlineOrder).put("attempts", 0).put("lastError", "");
                        JSONArray projection = payload6.optJSONArray("projection");
                        if (projection == null) {
                            // Without a supplied projection, one is built that places the local
                            // order under data.orders keyed by its id. A localOrder without "id"
                            // makes get throw a JSONException, and nothing is stored.
                            projection = new JSONArray().put(new JSONObject().put("section", "data.orders").put("key", offlineOrder.get("id").toString()).put("value", offlineOrder));
                        }
                        entry.getClass();
                        // The entry and its projection are committed together; the committed value
                        // is not used here, and the response carries the locally built entry.
                        database4.commitSnapshot("order", clientId, entry, projection);
                        JSONObject resultJson11 = new JSONObject().put("queued", true).put("entry", entry).put("status", store9.loadSnapshot());
                        resultJson11.getClass();
                        return resultJson11;
                    }
                }
                case 6: {
                    PosBridge2 host = this.context;
                    JSONObject payload = this.payload;
                    OfflinePosStore store = host.activity.networkMonitor;
                    if (store == null) {
                        Objects2.throwUninitialized("offlineMode");
                        throw null;
                    }
                    JSONObject result;
                    synchronized (store.lock) {
                        // Lists queued orders, limit 50 and offset 0 by default. The total comes
                        // from countOutbox with the false flag, separately from the page, so it
                        // can exceed the page length.
                        result = new JSONObject().put("orders", store.ensureStore().getOutboxPage(payload.optInt("limit", 50), "order", payload.optInt("offset"))).put("total", store.ensureStore().countOutbox("order", false)).put("status", store.loadSnapshot());
                    }
                    result.getClass();
                    return result;
                }
                case 7: {
                    PosBridge2 host = this.context;
                    JSONObject payload = this.payload;
                    OfflinePosStore store = host.activity.networkMonitor;
                    if (store == null) {
                        Objects2.throwUninitialized("offlineMode");
                        throw null;
                    }
                    JSONObject result;
                    synchronized (store.lock) {
                        JSONObject response = new JSONObject();
                        LocalPosDatabase database = store.ensureStore();
                        String clientId = payload.getString("clientId");
                        clientId.getClass();
                        JSONArray projection = payload.optJSONArray("projection");
                        JSONObject mappings = payload.optJSONObject("mappings");
                        database.getClass();
                        // Resolution of the order's outbox entry runs in one transaction with the
                        // optional mappings and projection; the command's Boolean is reported as
                        // "resolved".
                        result = response.put("resolved", ((Boolean) database.runInTransaction(new LocalOperationCommand("order", database, clientId, mappings, projection))).booleanValue()).put("status", store.loadSnapshot());
                    }
                    result.getClass();
                    return result;
                }
                case 8: {
                    PosBridge2 host = this.context;
                    JSONObject payload = this.payload;
                    OfflinePosStore store = host.activity.networkMonitor;
                    if (store == null) {
                        Objects2.throwUninitialized("offlineMode");
                        throw null;
                    }
                    JSONObject status;
                    synchronized (store.lock) {
                        String clientId = payload.getString("clientId");
                        clientId.getClass();
                        String message = payload.optString("message");
                        message.getClass();
                        // Records a failed sync attempt for the given clientId. Unlike mutations,
                        // no head-of-queue check is made here.
                        store.recordAttemptFailure("order", clientId, message);
                        status = store.loadSnapshot();
                    }
                    return status;
                }
                // Queues a generic write request. If the store-bound function (selector 4) says
                // so, it is sent to the LAN main host with no local fallback. Otherwise it is
                // validated and written to the mutation outbox under the store lock.
                case 9: {
                    PosBridge2 host14 = this.context;
                    JSONObject payload10 = this.payload;
                    PosBridgeController lan = host14.activity.localLan;
                    if (lan == null) {
                        Objects2.throwUninitialized("localLan");
                        throw null;
                    }
                    if (((Boolean) ((OfflinePosStore) lan.host).runWithStore(new PosLanCommandFunction(lan, payload10, (byte) 4))).booleanValue()) {
                        PosBridgeController lanController = host14.activity.localLan;
                        if (lanController == null) {
                            Objects2.throwUninitialized("localLan");
                            throw null;
                        }
                        return lanController.sendCommand("mutation", payload10);
                    }
                    OfflinePosStore store13 = host14.activity.networkMonitor;
                    if (store13 == null) {
                        Objects2.throwUninitialized("offlineMode");
                        throw null;
                    }
                    synchronized (store13.lock) {
                        if (!store13.prefs.getBoolean("enabled", true)) {
                            throw new OfflineException("OFFLINE_MODE_DISABLED", "Offline mode is disabled on this POS device.", null, 12);
                        }
                        String mutationId = payload10.getString("mutationId");
                        IdPattern uuidPattern = OfflinePosStore.UUID_PATTERN;
                        mutationId.getClass();
                        if (!uuidPattern.matches(mutationId)) {
                            throw new IllegalArgumentException("Failed requirement.");
                        }
                        JSONObject request = payload10.getJSONObject("request");
                        String method = request.getString("method");
                        method.getClass();
                        // The method is upper-cased with Locale.ROOT so "post" and "POST" compare
                        // alike regardless of the device locale.
                        String upperMethod = method.toUpperCase(Locale.ROOT);
                        upperMethod.getClass();
                        String routePath = request.getString("path");
                        // Only allow-listed write requests may be queued offline.
                        if (OfflinePosStore.WRITE_METHODS.contains(upperMethod)) {
                            routePath.getClass();
                            if (OfflinePosStore.isAllowedRoute(upperMethod, routePath)) {
                                // A request needs a JSON object "body" and at most 1000000
                                // characters of JSON text. A missing body fails here even when the
                                // route is allowed.
                                if (request.optJSONObject("body") == null || request.toString().length() > 1000000) {
                                    throw new IllegalArgumentException("Failed requirement.");
                                }
                                StoreUser identity5 = store13.verifyBoundIdentity();
                                // The outlet is taken from the payload's top-level storeId, not
                                // from the request. It must equal the bound identity's store.
                                if (payload10.optLong("storeId") != identity5.storeId) {
                                    throw new OfflineException("OFFLINE_STORE_MISMATCH", "The action belongs to another outlet.", null, 4);
                                }
                                LocalPosDatabase database6 = store13.ensureStore();
                                JSONObject base2 = new JSONObject().put("mutationId", mutationId);
                                String deviceId = store13.prefs.getString("device_id", "");
                                // putOpt leaves out "optimistic" and "baseVersion" when they are
                                // absent instead of storing nulls.
                                JSONObject entry2 = base2.put("deviceId", deviceId != null ? deviceId : "").put("capturedAt", payload10.optLong("capturedAt", System.currentTimeMillis())).put("storeId", identity5.storeId).put("userId", identity5.userId).put("request", request).putOpt("optimistic", payload10.optJSONObject("optimistic")).putOpt("baseVersion", payload10.opt("baseVersion")).put("attempts", 0).put("lastError", "");
                                JSONObject tablePlacement = payload10.optJSONObject("tablePlacement");
                                // A table placement is optional, but when present its clientId
                                // must also match the UUID pattern before it is attached.
                                if (tablePlacement != null) {
                                    String placementClientId = tablePlacement.getString("clientId");
                                    placementClientId.getClass();
                                    if (!uuidPattern.matches(placementClientId)) {
                                        throw new IllegalArgumentException("Failed requirement.");
                                    }
                                    entry2.put("tablePlacement", tablePlacement);
                                }
                                entry2.getClass();
                                // Unlike orders, the response carries the value returned by
                                // commitSnapshot as the entry.
                                JSONObject result2 = new JSONObject().put("queued", true).put("entry", database6.commitSnapshot("mutation", mutationId, entry2, payload10.optJSONArray("projection"))).put("status", store13.loadSnapshot());
                                result2.getClass();
                                return result2;
                            }
                        }
                        // Reached when the method is not in WRITE_METHODS or the route is not
                        // allowed for it.
                        throw new OfflineException("OFFLINE_MUTATION_NOT_ALLOWED", "This action cannot be queued safely.", null, 4);
                    }
                }
                case 10: {
                    PosBridge2 host = this.context;
                    JSONObject payload = this.payload;
                    OfflinePosStore store = host.activity.networkMonitor;
                    if (store == null) {
                        Objects2.throwUninitialized("offlineMode");
                        throw null;
                    }
                    JSONObject result;
                    synchronized (store.lock) {
                        // Mirrors the order listing for mutations: limit 50 and offset 0 by
                        // default, with the total counted separately.
                        result = new JSONObject().put("mutations", store.ensureStore().getOutboxPage(payload.optInt("limit", 50), "mutation", payload.optInt("offset"))).put("total", store.ensureStore().countOutbox("mutation", false)).put("status", store.loadSnapshot());
                    }
                    result.getClass();
                    return result;
                }
                case 11: {
                    PosBridge2 host = this.context;
                    JSONObject payload = this.payload;
                    OfflinePosStore store = host.activity.networkMonitor;
                    if (store == null) {
                        Objects2.throwUninitialized("offlineMode");
                        throw null;
                    }
                    JSONObject result;
                    synchronized (store.lock) {
                        JSONObject response = new JSONObject();
                        LocalPosDatabase database = store.ensureStore();
                        String mutationId = payload.getString("mutationId");
                        mutationId.getClass();
                        JSONArray projection = payload.optJSONArray("projection");
                        JSONObject mappings = payload.optJSONObject("mappings");
                        database.getClass();
                        // Resolves one mutation the same way as orders: in a single transaction,
                        // with optional mappings and projection.
                        result = response.put("resolved", ((Boolean) database.runInTransaction(new LocalOperationCommand("mutation", database, mutationId, mappings, projection))).booleanValue()).put("status", store.loadSnapshot());
                    }
                    result.getClass();
                    return result;
                }
                case 12: {
                    PosBridge2 host = this.context;
                    JSONObject payload = this.payload;
                    OfflinePosStore store = host.activity.networkMonitor;
                    if (store == null) {
                        Objects2.throwUninitialized("offlineMode");
                        throw null;
                    }
                    JSONObject status;
                    synchronized (store.lock) {
                        // Only the mutation at the head of the queue may be marked as failed.
                        JSONObject head = store.ensureStore().getOutboxPage(1, "mutation", 0).optJSONObject(0);
                        // An empty queue yields null and never equals the given id; a missing
                        // "mutationId" makes getString throw. Example: head "a" and request "b" is
                        // refused, leaving the failure counts unchanged.
                        if (!Objects2.areEqual(head != null ? head.getString("mutationId") : null, payload.getString("mutationId"))) {
                            throw new IllegalArgumentException("Failed requirement.");
                        }
                        String mutationId = payload.getString("mutationId");
                        mutationId.getClass();
                        String message = payload.optString("message");
                        message.getClass();
                        store.recordAttemptFailure("mutation", mutationId, message);
                        status = store.loadSnapshot();
                    }
                    return status;
                }
                // "enabled" defaults to true. Enabling requests two permissions and then passes a
                // copy of the payload with this device's id added. The copy is made by reparsing
                // the JSON text, so the task's own payload is not changed. Disabling passes the
                // payload as given.
                case 13: {
                    PosBridge2 host = this.context;
                    JSONObject payload = this.payload;
                    MainActivity activity = host.activity;
                    JSONObject peerResult;
                    if (payload.optBoolean("enabled", true)) {
                        PermissionManager permissions = activity.permissions;
                        if (permissions == null) {
                            Objects2.throwUninitialized("permissions");
                            throw null;
                        }
                        // The permission results are not checked here; the peer configuration is
                        // updated right after both requests.
                        permissions.ensure("localNetwork", "Local Network permission is required to find and securely communicate with nearby Orchid Till devices.");
                        PermissionManager wifiPermissions = activity.permissions;
                        if (wifiPermissions == null) {
                            Objects2.throwUninitialized("permissions");
                            throw null;
                        }
                        wifiPermissions.ensure("nearbyWifi", "Nearby Wi-Fi permission is required to discover other Orchid Till tablets on this network.");
                        LocalPeerService peerService = activity.localNetwork;
                        if (peerService == null) {
                            Objects2.throwUninitialized("posPeers");
                            throw null;
                        }
                        String payloadText = payload.toString();
                        JSONObject configPayload = new JSONObject(payloadText);
                        OfflinePosStore store = activity.networkMonitor;
                        if (store == null) {
                            Objects2.throwUninitialized("offlineMode");
                            throw null;
                        }
                        JSONObject configWithDevice = configPayload.put("deviceId", store.getDeviceId());
                        configWithDevice.getClass();
                        peerResult = peerService.updateConfig(configWithDevice);
                    } else {
                        LocalPeerService peerService = activity.localNetwork;
                        if (peerService == null) {
                            Objects2.throwUninitialized("posPeers");
                            throw null;
                        }
                        peerResult = peerService.updateConfig(payload);
                    }
                    return peerResult;
                }
                // Sets or clears a nearby device's alias. The id and alias are sanitized, and the
                // alias is cut to 60 characters. A blank id or this device's own id is reported as
                // invalid, and the task returns null.
                case 14: {
                    PosBridge2 host = this.context;
                    JSONObject payload = this.payload;
                    LocalPeerService peerService = host.activity.localNetwork;
                    if (peerService == null) {
                        Objects2.throwUninitialized("posPeers");
                        throw null;
                    }
                    String rawDeviceId = payload.optString("deviceId");
                    rawDeviceId.getClass();
                    String deviceId = StringUtils.trim(rawDeviceId).toString();
                    String rawAlias = payload.optString("alias");
                    rawAlias.getClass();
                    String alias = StringUtils.truncate(60, StringUtils.trim(rawAlias).toString());
                    if (StringUtils.isBlank(deviceId) || deviceId.equals(peerService.deviceId)) {
                        ErrorReporter.report("INVALID_POS_PEER", "Choose another nearby POS device.", null, 4);
                        return null;
                    }
                    JSONObject aliases = peerService.loadAliases();
                    // A blank alias removes the stored one.
                    if (StringUtils.isBlank(alias)) {
                        // Only the alias map is edited; the device itself stays known to the peer
                        // list.
                        aliases.remove(deviceId);
                    } else {
                        aliases.put(deviceId, alias);
                    }
                    // The alias map is saved with apply, which writes in the background, unlike
                    // the PIN branches, which use synchronous commit. The status is pushed and
                    // then rebuilt for the return value.
                    peerService.prefs.edit().putString("aliases", aliases.toString()).apply();
                    peerService.pushStatus();
                    return peerService.buildStatus();
                }
                // Branches 15 to 18 hand the payload straight to the peripherals helper, with no
                // offline store or lock involved.
                case 15: {
                    PosBridge2 host = this.context;
                    JSONObject payload = this.payload;
                    return host.peripherals.discoverDevices(payload);
                }
                case 16: {
                    PosBridge2 host = this.context;
                    JSONObject payload = this.payload;
                    return host.peripherals.checkTransport(payload);
                }
                case 17: {
                    PosBridge2 host = this.context;
                    JSONObject payload = this.payload;
                    return host.peripherals.pairBluetoothDevice(payload);
                }
                case 18: {
                    PosBridge2 host = this.context;
                    JSONObject payload = this.payload;
                    return host.peripherals.probeBluetooth(payload);
                }
                // Checks whether the UI may reload. It needs "safe" true, no peripheral busy, no
                // UI update check running and zero pending operations. Example: two pending
                // operations refuse the reload even when nothing is printing.
                case 19: {
                    JSONObject payload = this.payload;
                    PosBridge2 host = this.context;
                    try {
                        // Reload only on request when nothing is printing, updating or waiting to sync.
                        if (payload.optBoolean("safe", false) && (!host.peripherals.hasActiveJobs() && !host.uiPackages.buildStatus().optBoolean("checking"))) {
                            OfflinePosStore store = host.activity.networkMonitor;
                            if (store == null) {
                                Objects2.throwUninitialized("offlineMode");
                                throw null;
                            }
                            if (store.loadSnapshot().optInt("pendingOperations") <= 0) {
                                JSONObject result = new JSONObject().put("reloading", true);
                                result.getClass();
                                return result;
                            }
                        }
                        // Any unmet condition ends here, including "safe" absent or false.
                        throw new OfflineException("POS_RELOAD_BUSY", "Finish printing and synchronize pending POS changes before refreshing.", null, 12);
                    } catch (Throwable failure) {
                        // Every failure, the busy refusal included, clears uiReloading before
                        // rethrowing. A successful check leaves the flag as it is.
                        host.uiReloading = false;
                        throw failure;
                    }
                }
                // Turns offline mode on or off; "enabled" defaults to false here, so an empty
                // payload disables. Disabling resets state with false, unlocks the screen and
                // returns the status. Enabling requires a snapshot and a 4-digit-pattern PIN,
                // saves the snapshot, then binds the PIN and identity in prefs.
                default: {
                    PosBridge2 host27 = this.context;
                    JSONObject payload21 = this.payload;
                    OfflinePosStore store19 = host27.activity.networkMonitor;
                    if (store19 == null) {
                        Objects2.throwUninitialized("offlineMode");
                        throw null;
                    }
                    JSONObject resultJson18;
                    synchronized (store19.lock) {
                        if (!payload21.optBoolean("enabled", false)) {
                            store19.updateEnabled(false);
                            ScreenLock.setLocked(store19.activity, "", false);
                            resultJson18 = store19.loadSnapshot();
                        } else {
                            JSONObject snapshot3 = payload21.optJSONObject("snapshot");
                            if (snapshot3 == null) {
                                throw new OfflineException("OFFLINE_SNAPSHOT_REQUIRED", "Download the current outlet data before enabling offline mode.", null, 12);
                            }
                            // The same validate, serialize and outbox-binding sequence as the
                            // snapshot save runs before the PIN is checked, so a bad snapshot is
                            // refused even when the PIN is correct.
                            StoreUser identity6 = store19.validateSnapshotIdentity(snapshot3, true);
                            OfflinePosStore.toStorableJson(snapshot3);
                            store19.checkOutboxBinding(identity6);
                            String pin2 = payload21.optString("pin", "");
                            IdPattern pinPattern = OfflinePosStore.PIN_PATTERN;
                            pin2.getClass();
                            if (!pinPattern.matches(pin2)) {
                                throw new OfflineException("INVALID_OFFLINE_PIN", "Use the employee's 4-digit POS PIN.", null, 4);
                            }
                            // The PIN is hashed before anything is written, and the snapshot
                            // transaction then runs before the prefs editor is built.
                            PinRecord pinHash = OfflinePosStore.createPinRecord(pin2);
                            LocalPosDatabase database8 = store19.ensureStore();
                            database8.getClass();
                            database8.runInTransaction(new SnapshotSyncTask(database8, snapshot3));
                            // The previous PIN identity is read before the new values are
                            // committed, so it still shows the old binding.
                            StoreUser previousIdentity = store19.loadPinIdentity();
                            // One editor sets enabled, the identity, the PIN hash parameters
                            // (Base64 without wraps) and the PIN's own store and user binding, and
                            // clears the failure counter and lockout, so they are all committed
                            // together.
                            SharedPreferences.Editor editor = store19.prefs.edit().putBoolean("enabled", true)
                                    .putLong("store_id", identity6.storeId)
                                    .putLong("user_id", identity6.userId).putInt("pin_version", 1)
                                    .putString("pin_algorithm", pinHash.algorithm).putInt("pin_iterations", 310000)
                                    .putString("pin_salt", Base64.encodeToString(pinHash.salt, Base64.NO_WRAP))
                                    .putString("pin_verifier", Base64.encodeToString(pinHash.verifier, Base64.NO_WRAP))
                                    .putLong("pin_store_id", identity6.storeId).putLong("pin_user_id", identity6.userId)
                                    .putInt("pin_failed_attempts", 0).putLong("pin_lockout_until", 0L);
                            // A different outlet or user restarts the mutation numbering.
                            if (previousIdentity != null && !previousIdentity.equals(identity6)) {
                                editor.putLong("next_mutation_sequence", 1L);
                            }
                            // commit is synchronous and reports whether the write reached storage.
                            // False stops the branch with a storage error before the screen is
                            // unlocked.
                            if (!editor.commit()) {
                                throw new OfflineException("OFFLINE_STORAGE_FAILED", "Could not save the offline PIN on this device.", null, 12);
                            }
                            ScreenLock.setLocked(store19.activity, "", false);
                            long savedAt2 = snapshot3.optLong("savedAt");
                            long storeId2 = snapshot3.optLong("storeId");
                            long userId2 = 0L;
                            JSONObject boot2 = snapshot3.optJSONObject("boot");
                            if (boot2 != null) {
                                JSONObject user2 = boot2.optJSONObject("user");
                                if (user2 != null) {
                                    userId2 = user2.optLong("id");
                                }
                            }
                            // As in branch 2, the status comes from the snapshot's savedAt,
                            // storeId and boot.user.id, each 0 when missing.
                            resultJson18 = store19.buildStatusJson(new OfflineSnapshotStatus(savedAt2, storeId2, userId2));
                        }
                    }
                    return resultJson18;
                }
            }
        } catch (Throwable thrown) {
            // Every throwable, checked or not, leaves through sneakyThrow, so callers see the
            // original type without a wrapper.
            throw sneakyThrow(thrown);
        }
    }

    /** Rethrows any throwable, checked or not, without wrapping it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T does nothing at runtime because generics are erased, so no
        // ClassCastException is raised and a checked exception escapes undeclared. Returning
        // RuntimeException lets callers write "throw sneakyThrow(...)" so the compiler treats the
        // path as ending.
        throw (T) thrown;
    }
}
