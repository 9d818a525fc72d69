/*
 * Authenticates requests from a nearby register against the local POS database and answers each
 * with a signed result, or reports a failure. A handler is built with the controller, the parsed
 * request, the peer's device id and a mode byte. `handle` is then called with the
 * `LocalPosDatabase`, and the mode selects the branch. Modes 0 and 1 only check a lease claim or a
 * signed request and return `UnitResult`. Mode 2 dispatches on "op" to catalog, orders, lease or
 * command handling, and any other mode wraps a verified packet for forwarding. Every branch
 * verifies the peer's grant, matches its device_id to the peer, and checks an RSA signature over a
 * prefixed canonical JSON string.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All four fields are final and set only by the constructor. `handle` reads them but never
 * reassigns them.
 */
public final class LanRequestHandler implements CallbackFunction {
    /**
     * Chooses the branch in `handle`: 0 checks a lease claim, 1 checks a signed request, 2 serves
     * an operation, and any other value wraps a packet for forwarding.
     */
    public final byte mode;
    public final PosBridgeController controller;
    /**
     * The peer's request, with its "signature" field included. Branches that need the unsigned
     * form work on a copy, so this object keeps its signature.
     */
    public final JSONObject request;
    /**
     * Every branch requires the verified grant's device_id to equal this value, tying the grant to
     * the connected register.
     */
    public final String peerDeviceId;

    public LanRequestHandler(PosBridgeController posBridgeController, JSONObject request, String peerDeviceId, byte mode) {
        this.mode = mode;
        this.controller = posBridgeController;
        this.request = request;
        this.peerDeviceId = peerDeviceId;
    }

    @Override // unnamed.CallbackFunction
    public Object invoke(Object obj) {
        // Everything runs inside one try so that checked exceptions from org.json or the helpers
        // leave through `sneakyThrow` unchanged and unwrapped.
        try {
            switch (this.mode) {
                // Checks a lease claim that names this device and is signed with the peer grant's
                // key. It uses the same prefix and claim fields that the "lease" op below builds
                // when acting as the issuing host.
                case 0: {
                    LocalPosDatabase db = (LocalPosDatabase) obj;
                    String peer = this.peerDeviceId;
                    JSONObject req = this.request;
                    String grantToken = req.getString("grant");
                    long currentClockMillis = db.currentClockMillis();
                    PosBridgeController posBridgeController = this.controller;
                    // The grant is verified at this device's current clock. The same grant object
                    // later supplies the key that `verifyRsaSignature` checks against.
                    JSONObject grant = PosBridgeController.verifyGrant(db, grantToken, currentClockMillis);
                    JSONObject claim = req.getJSONObject("claim");
                    // All checks must pass: the grant belongs to the peer and can take payments,
                    // the claim names this device and the local store, and expiry is still ahead.
                    // A claim issued at 1000 with expires 121000 passes only while the local clock
                    // reads below 121000.
                    if (Objects2.areEqual(grant.getString("device_id"), peer) && PosBridgeController.canTakePayments(grant) && Objects2.areEqual(claim.getString("device_id"), ((OfflinePosStore) posBridgeController.host).getDeviceId()) && claim.getLong("store_id") == posBridgeController.verifyLocalDevice(db).getLong("store_id") && claim.getLong("expires") > db.currentClockMillis()) {
                        // The signed text is the prefix followed by the canonical claim. Each
                        // message kind uses a distinct prefix, so a signature made for a command
                        // or forward never verifies as a lease.
                        String signedText = "TARO-POS-LAN-LEASE\n1\n".concat(TokenVerifier.jsonValueToString(claim));
                        String signature = req.getString("signature");
                        if (TokenVerifier.verifyRsaSignature(signedText, signature, grant)) {
                            return Unit.INSTANCE;
                        }
                    }
                    ErrorReporter.report("Failed requirement.");
                    return null;
                }
                // Verifies a whole request envelope: every field except "signature" is covered by
                // the signature. No timestamp is checked here.
                case 1: {
                    LocalPosDatabase db = (LocalPosDatabase) obj;
                    String peer = this.peerDeviceId;
                    JSONObject req = this.request;
                    String grantToken = req.getString("grant");
                    JSONObject grant = PosBridgeController.verifyGrant(db, grantToken, db.currentClockMillis());
                    // A deep copy through `toString`, so removing "signature" leaves
                    // `this.request` untouched.
                    JSONObject unsigned = new JSONObject(req.toString());
                    unsigned.remove("signature");
                    // Unlike mode 0, the store check compares the grant's own store_id with the
                    // local device's store.
                    if (Objects2.areEqual(grant.getString("device_id"), peer) && PosBridgeController.canTakePayments(grant) && grant.getLong("store_id") == this.controller.verifyLocalDevice(db).getLong("store_id")) {
                        String signedText = "TARO-POS-LAN-COMMAND\n1\n".concat(TokenVerifier.jsonValueToString(unsigned));
                        String signature = req.getString("signature");
                        if (TokenVerifier.verifyRsaSignature(signedText, signature, grant)) {
                            return Unit.INSTANCE;
                        }
                    }
                    ErrorReporter.report("Failed requirement.");
                    return null;
                }
                case 2: {
                    LocalPosDatabase db = (LocalPosDatabase) obj;
                    String peer = this.peerDeviceId;
                    PosBridgeController posBridgeController = this.controller;
                    // `outlet` supplies the store_id, and later the user_id, that every mode-2
                    // check and outbox entry are compared against or stamped with.
                    JSONObject outlet = posBridgeController.ensureOutletReady(db);
                    OfflinePosStore offlinePosStore = (OfflinePosStore) posBridgeController.host;
                    LocalLanKeyManager localLanKeyManager = (LocalLanKeyManager) posBridgeController.lanSigner;
                    JSONObject req = this.request;
                    String op = req.getString("op");
                    if (op != null) {
                        long revision = 0L;
                        JSONObject response;
                        // The five read ops only break out of the switch and share the envelope
                        // checks after it. "command" is handled entirely inside its case, and any
                        // other op is rejected as unsupported.
                        switch (op) {
                            case "catalog-page":
                                break;
                            case "orders":
                                break;
                            case "catalog-projections":
                                break;
                            case "lease":
                                break;
                            case "catalog-manifest":
                                break;
                            // A command is authorised by the cashier's own signature, using
                            // "actor_grant" and "actor_signature", rather than by an envelope
                            // signature over the whole request.
                            case "command": {
                                JSONObject command = req.getJSONObject("command");
                                long capturedAt = command.getLong("capturedAt");
                                String actorGrantToken = req.getString("actor_grant");
                                // The actor grant is first verified at capturedAt, so a command
                                // captured while its grant was valid can be checked even if it
                                // arrives later.
                                JSONObject actorGrant = PosBridgeController.verifyGrant(db, actorGrantToken, capturedAt);
                                String commandId = command.getString("id");
                                // The digest of the canonical command is the content identity used
                                // for replay detection and is stored in the receipt.
                                String digest = TokenVerifier.sha256Hex(TokenVerifier.jsonValueToString(command));
                                // The command id must be exactly 36 characters of hex digits and
                                // hyphens.
                                Pattern idPattern = Pattern.compile("[a-fA-F0-9-]{36}");
                                // Device, user and store must agree across the actor grant, the
                                // command and this outlet. capturedAt may run at most 300000 ms
                                // (five minutes) ahead of the host clock; there is no lower bound
                                // here.
                                if (idPattern.matcher(commandId).matches() && Objects2.areEqual(actorGrant.getString("device_id"), peer) && Objects2.areEqual(command.getString("deviceId"), peer) && command.getLong("userId") == actorGrant.getLong("user_id") && command.getLong("storeId") == outlet.getLong("store_id") && actorGrant.getLong("store_id") == outlet.getLong("store_id") && capturedAt <= db.currentClockMillis() + 300000L) {
                                    String signedText = "TARO-POS-LAN-COMMAND\n1\n".concat(TokenVerifier.jsonValueToString(command));
                                    String actorSignature = req.getString("actor_signature");
                                    if (TokenVerifier.verifyRsaSignature(signedText, actorSignature, actorGrant)) {
                                        // Replay handling: a stored receipt for this id with the
                                        // same digest is returned unchanged. A different digest
                                        // under the same id is rejected and the stored receipt is
                                        // kept.
                                        JSONObject lanReceipt = db.getLanReceipt(commandId);
                                        if (lanReceipt != null) {
                                            if (Objects2.areEqual(lanReceipt.getJSONObject("proof").getJSONObject("receipt").getString("digest"), digest)) {
                                                return lanReceipt;
                                            }
                                            ErrorReporter.report("A handoff ID was reused; original retained");
                                            return null;
                                        }
                                        // The actor grant must also still be valid at the host's current time.
                                        String currentActorGrantToken = req.getString("actor_grant");
                                        long verifyTime = db.currentClockMillis();
                                        PosBridgeController.verifyGrant(db, currentActorGrantToken, verifyTime);
                                        // kind is compared with "order" and "mutation" below. Any
                                        // other value is treated like a mutation for permission
                                        // mapping.
                                        String kind = command.getString("kind");
                                        JSONObject commandRequest = command.optJSONObject("request");
                                        String path = commandRequest != null ? commandRequest.optString("path") : null;
                                        // A missing request or path becomes "", so the string
                                        // tests below never see null. A non-order command with an
                                        // empty path matches no rule and is rejected as
                                        // unsupported.
                                        if (path == null) {
                                            path = "";
                                        }
                                        String permissionArea;
                                        // Area mapping: order kind gives orders. A path ending in
                                        // /payments gives payments, checked first, so
                                        // /api/orders/7/payments maps to payments. Paths under
                                        // /api/orders/ or /api/register-shifts give orders, and
                                        // /api/resources/reservations gives reservations.
                                        if (!Objects2.areEqual(kind, "order")) {
                                            if (path.endsWith("/payments")) {
                                                permissionArea = "payments";
                                            } else if (!StringUtils.startsWith(path, "/api/orders/", false) && !StringUtils.startsWith(path, "/api/register-shifts", false)) {
                                                if (!StringUtils.startsWith(path, "/api/resources/reservations", false)) {
                                                    ErrorReporter.report("LOCAL_LAN_ACTION_UNSUPPORTED", "This action requires its own register.", null, 12);
                                                    return null;
                                                }
                                                permissionArea = "reservations";
                                            } else {
                                                permissionArea = "orders";
                                            }
                                        } else {
                                            permissionArea = "orders";
                                        }
                                        // The action is "create" for order kind or POST, and
                                        // "update" otherwise. For example, PATCH /api/orders/7
                                        // needs orders.update, and POST /api/orders/7/payments
                                        // needs payments.create.
                                        String permissionAction = (!Objects2.areEqual(kind, "order") && !Objects2.areEqual(commandRequest != null ? commandRequest.optString("method") : null, "POST")) ? "update" : "create";
                                        JSONObject permissions = actorGrant.optJSONObject("permissions");
                                        JSONObject areaPermissions;
                                        // A missing permissions object, area or flag counts as
                                        // denied.
                                        if (permissions == null || (areaPermissions = permissions.optJSONObject(permissionArea)) == null || !areaPermissions.optBoolean(permissionAction)) {
                                            ErrorReporter.report("This cashier does not have permission for the action");
                                            return null;
                                        }
                                        // The serialized command is limited to 400000 characters.
                                        if (command.toString().length() > 400000) {
                                            ErrorReporter.report("Failed requirement.");
                                            return null;
                                        }
                                        // projection lists the local-store changes the command
                                        // wants applied. For an order command without one, a
                                        // single data.orders change is built from localOrder and
                                        // keyed by its id.
                                        JSONArray projection = command.optJSONArray("projection");
                                        if (projection == null) {
                                            if (Objects2.areEqual(kind, "order")) {
                                                projection = new JSONArray().put(new JSONObject().put("section", "data.orders").put("key", command.getJSONObject("localOrder").get("id").toString()).put("value", command.getJSONObject("localOrder")));
                                            } else {
                                                projection = new JSONArray();
                                            }
                                        }
                                        // A copy, so the stamping further down does not alter the
                                        // command whose digest and signature were already checked
                                        // and which is embedded in the proof.
                                        JSONArray changes = new JSONArray(projection.toString());
                                        int changeCount = changes.length();
                                        // Between 1 and 100 changes are allowed, serialized to at
                                        // most 1000000 characters; an empty list is rejected.
                                        if (1 > changeCount || changeCount >= 101 || changes.toString().length() > 1000000) {
                                            ErrorReporter.report("Failed requirement.");
                                            return null;
                                        }
                                        // Takes the order id from paths such as
                                        // /api/orders/-12/payments, giving "-12". pathOrder is
                                        // that stored order, or null when the path has no id or
                                        // the order is unknown.
                                        Pattern orderPathPattern = Pattern.compile("^/api/orders/(-?\\d+)");
                                        Matcher matcher = orderPathPattern.matcher(path);
                                        RegexMatch match = RegexUtils.findMatch(matcher, 0, path);
                                        String pathOrderId = match != null ? (String) ((MatchGroupList) match.groupValues()).get(1) : null;
                                        JSONObject pathOrder = pathOrderId != null ? db.getLocalOrder(pathOrderId) : null;
                                        if (Objects2.areEqual(kind, "order")) {
                                            // An order command must carry its own id as
                                            // localOrder.offline_client_id and as
                                            // payload._offline.client_id, name the peer as
                                            // payload._offline.device_id, and contain exactly one
                                            // change.
                                            if (!Objects2.areEqual(command.getJSONObject("localOrder").getString("offline_client_id"), commandId) || !Objects2.areEqual(command.getJSONObject("payload").getJSONObject("_offline").getString("client_id"), commandId) || !Objects2.areEqual(command.getJSONObject("payload").getJSONObject("_offline").getString("device_id"), peer) || changes.length() != 1) {
                                                ErrorReporter.report("Failed requirement.");
                                                return null;
                                            }
                                        }
                                        // First pass: validates every change before anything is
                                        // stamped or stored. `continue` moves to the next change
                                        // only when its section rule holds, and any unmatched
                                        // section is rejected after the switch.
                                        int length = changes.length();
                                        int i = 0;
                                        while (i < length) {
                                            JSONObject change = changes.getJSONObject(i);
                                            String section = change.getString("section");
                                            JSONObject value = change.optJSONObject("value");
                                            if (value == null) {
                                                ErrorReporter.report("A LAN operation cannot erase the local audit trail");
                                                return null;
                                            }
                                            if (section != null) {
                                                switch (section) {
                                                    case "views.registerShifts":
                                                        // Shift rows are accepted only on register-shift
                                                        // paths and only when operator_id is the acting
                                                        // user.
                                                        if (StringUtils.startsWith(path, "/api/register-shifts", false) && value.optLong("operator_id") == actorGrant.getLong("user_id")) {
                                                            i++;
                                                            continue;
                                                        }
                                                        ErrorReporter.report("Failed requirement.");
                                                        return null;
                                                    case "data.orders": {
                                                        JSONObject optimistic = command.optJSONObject("optimistic");
                                                        JSONObject optimisticData;
                                                        JSONObject separated;
                                                        if (optimistic != null && (optimisticData = optimistic.optJSONObject("data")) != null) {
                                                            separated = optimisticData.optJSONObject("separated");
                                                        } else {
                                                            separated = null;
                                                        }
                                                        // A split may introduce a new, not yet stored bill with a negative id.
                                                        boolean isNewSplit = path.endsWith("/split") && String.valueOf(separated != null ? separated.opt("id") : null).equals(change.getString("key")) && value.optLong("id") < 0L && db.getLocalOrder(value.get("id").toString()) == null;
                                                        // An order change must belong to this store and be
                                                        // keyed by its own id. It must also be the order
                                                        // named in the path, a new split bill, or the
                                                        // localOrder of an order-kind command that is not
                                                        // already stored under another client id.
                                                        JSONObject existingOrder = db.getLocalOrder(change.getString("key"));
                                                        boolean isOwnOrder = Objects2.areEqual(kind, "order") && Objects2.areEqual(change.getString("key"), command.getJSONObject("localOrder").get("id").toString()) && Objects2.areEqual(value.optString("offline_client_id"), commandId) && (existingOrder == null || Objects2.areEqual(existingOrder.optString("offline_client_id"), commandId));
                                                        if (value.getLong("store_id") == outlet.getLong("store_id") && Objects2.areEqual(change.getString("key"), value.get("id").toString()) && (isOwnOrder || (!Objects2.areEqual(kind, "order") && Objects2.areEqual(pathOrderId, change.getString("key"))) || isNewSplit)) {
                                                            // commandRequest is non-null here, since path can
                                                            // only end in /payments when it was read from the
                                                            // request.
                                                            if (path.endsWith("/payments")) {
                                                                // The bill must not be paid, completed or cancelled.
                                                                if (pathOrder != null && !ListUtils.listOf(new String[]{"paid", "completed", "cancelled"}).contains(pathOrder.optString("status"))) {
                                                                    double grandTotal = pathOrder.getDouble("grand_total");
                                                                    double paidTotal = pathOrder.optDouble("paid_total", 0.0d);
                                                                    double amount = commandRequest.getJSONObject("body").optDouble("amount", Double.NaN);
                                                                    // The bound on abs(amount) rejects NaN (the default
                                                                    // for a missing amount) and infinities. grand_total
                                                                    // must stay within 0.009 of the stored total, and
                                                                    // paid_total must equal the old paid total plus the
                                                                    // amount capped at the balance. For total 50, paid
                                                                    // 30 and amount 40: min(40, 20) + 30 = 50, so 50
                                                                    // passes and 70 fails.
                                                                    if (Math.abs(amount) <= Double.MAX_VALUE && amount >= 0.0d && Math.abs(value.getDouble("grand_total") - grandTotal) < 0.009d && Math.abs(value.getDouble("paid_total") - (Math.min(amount, Math.max(0.0d, grandTotal - paidTotal)) + paidTotal)) < 0.009d) {
                                                                        i++;
                                                                        continue;
                                                                    }
                                                                    ErrorReporter.report("The saved payment does not match the current bill");
                                                                    return null;
                                                                }
                                                                ErrorReporter.report("This bill is already closed");
                                                                return null;
                                                            }
                                                            i++;
                                                            continue;
                                                        }
                                                        ErrorReporter.report("The local bill does not match this command");
                                                        return null;
                                                    }
                                                    case "data.reservations":
                                                        // Reservation changes are accepted on any path
                                                        // containing /reservations, as long as the store
                                                        // matches and the cashier holds the reservations
                                                        // permission for the action.
                                                        if (StringUtils.contains(path, "/reservations") && value.getLong("store_id") == outlet.getLong("store_id") && permissions.optJSONObject("reservations") != null && permissions.optJSONObject("reservations").optBoolean(permissionAction)) {
                                                            i++;
                                                            continue;
                                                        }
                                                        ErrorReporter.report("Failed requirement.");
                                                        return null;
                                                    case "data.members":
                                                        // A member change is accepted only for the member
                                                        // linked to the order named in the path.
                                                        if (pathOrder != null && Objects2.areEqual(change.getString("key"), String.valueOf(pathOrder.opt("member_id")))) {
                                                            i++;
                                                            continue;
                                                        }
                                                        ErrorReporter.report("Failed requirement.");
                                                        return null;
                                                    default:
                                                        break;
                                                }
                                            }
                                            ErrorReporter.report("This local section cannot be changed by a nearby register");
                                            return null;
                                        }
                                        // Second pass, run after every change has passed: stamps
                                        // the stored values before they are committed.
                                        long hostNow = db.currentClockMillis();
                                        int length2 = changes.length();
                                        for (int j = 0; j < length2; j++) {
                                            JSONObject change = changes.getJSONObject(j);
                                            if (!ListUtils.listOf(new String[]{"data.orders", "data.members", "views.registerShifts", "data.reservations"}).contains(change.getString("section"))) {
                                                ErrorReporter.report("Failed requirement.");
                                                return null;
                                            }
                                            JSONObject value = change.optJSONObject("value");
                                            JSONObject orderValue = value != null ? Objects2.areEqual(change.getString("section"), "data.orders") ? value : null : null;
                                            if (orderValue != null) {
                                                // Records which host device accepted the order.
                                                orderValue.put("local_lan_host", offlinePosStore.getDeviceId());
                                                JSONObject storedOrder = db.getLocalOrder(orderValue.get("id").toString());
                                                // update_time becomes the later of host now and the
                                                // stored value plus 1, so it always moves past the
                                                // stored order. With now 1000 and stored 1500, the
                                                // result is 1501.
                                                orderValue.put("update_time", Math.max(hostNow, (storedOrder != null ? storedOrder.optLong("update_time") : 0L) + 1L));
                                            }
                                        }
                                        // captured_at is the later of host now and capturedAt. A
                                        // future capturedAt (at most five minutes ahead) is kept,
                                        // and an earlier one is raised to host now.
                                        JSONObject receipt = new JSONObject().put("id", commandId).put("digest", digest).put("store_id", outlet.getLong("store_id")).put("host_device_id", offlinePosStore.getDeviceId()).put("actor_device_id", peer).put("captured_at", Math.max(hostNow, capturedAt));
                                        // An order is checked for a clash with shared table
                                        // placement. A mutation carrying tablePlacement is checked
                                        // with `validateTablePlacement`. Either problem turns
                                        // acceptance into a refusal.
                                        JSONObject tableConflict = Objects2.areEqual(kind, "order") ? db.getSharedTablePlacementOrder(command) : null;
                                        JSONObject tablePlacement = command.optJSONObject("tablePlacement");
                                        boolean tableAppendRejected = Objects2.areEqual(kind, "mutation") && tablePlacement != null && !db.validateTablePlacement(command);
                                        // The same receipt is signed under an accept or a refuse
                                        // prefix, so the host signature itself states the outcome.
                                        String receiptPrefix = (tableConflict == null && !tableAppendRejected) ? "ACME-POS-LAN-ACCEPT\n1\n" : "ACME-POS-LAN-TABLE-REFUSE\n1\n";
                                        // The proof carries everything needed to check both sides
                                        // later: the command with the actor's grant and signature,
                                        // and the host's grant with its signature over the
                                        // receipt.
                                        JSONObject proof = new JSONObject().put("command", command).put("actor_grant", req.getString("actor_grant")).put("actor_signature", req.getString("actor_signature")).put("host_grant", PosBridgeController.readLanAuth(db).getString("grant")).put("receipt", receipt).put("host_signature", localLanKeyManager.signPayload(receiptPrefix.concat(TokenVerifier.jsonValueToString(receipt))));
                                        if (tableConflict == null && !tableAppendRejected) {
                                            // Accepted commands become an outbox entry under the
                                            // host's store, user and device, starting with zero
                                            // attempts; the proof rides along under "lan".
                                            JSONObject outboxEntry = new JSONObject().put("storeId", outlet.getLong("store_id")).put("userId", outlet.getLong("user_id")).put("deviceId", offlinePosStore.getDeviceId()).put("capturedAt", capturedAt).put("attempts", 0).put("lastError", "").put("lan", proof);
                                            if (Objects2.areEqual(kind, "order")) {
                                                // The order entry takes the stamped value from the
                                                // single change, not the unstamped localOrder inside
                                                // the command.
                                                outboxEntry.put("clientId", commandId).put("payload", command.getJSONObject("payload")).put("localOrder", changes.getJSONObject(0).getJSONObject("value"));
                                            } else {
                                                // `put` returns outboxEntry itself, so mutationEntry
                                                // and outboxEntry are the same object. `putOpt`
                                                // skips a null optimistic or baseVersion.
                                                JSONObject mutationEntry = outboxEntry.put("mutationId", commandId).put("request", commandRequest);
                                                JSONObject optimistic = command.optJSONObject("optimistic");
                                                mutationEntry.putOpt("optimistic", optimistic != null ? new JSONObject(optimistic.toString()) : null).putOpt("baseVersion", command.opt("baseVersion"));
                                                JSONObject entryOptimistic = outboxEntry.optJSONObject("optimistic");
                                                JSONObject entryOptimisticData = entryOptimistic != null ? entryOptimistic.optJSONObject("data") : null;
                                                int length3 = changes.length();
                                                // optimistic.data is replaced by the stamped order
                                                // change with the same id, so the queued optimistic
                                                // view matches what is written locally.
                                                for (int k = 0; k < length3; k++) {
                                                    JSONObject change = changes.getJSONObject(k);
                                                    if (Objects2.areEqual(change.getString("section"), "data.orders") && entryOptimisticData != null && entryOptimisticData.optLong("id") == change.getJSONObject("value").optLong("id")) {
                                                        outboxEntry.getJSONObject("optimistic").put("data", change.getJSONObject("value"));
                                                    }
                                                }
                                            }
                                            // All writes for an accepted command go through one
                                            // `runInTransaction` call with `LanCommitTask`, and
                                            // its result is what the peer receives.
                                            JSONObject committed = (JSONObject) db.runInTransaction(new LanCommitTask(db, kind, commandId, outboxEntry, changes, proof, posBridgeController, digest));
                                            ((BridgeQueryTask) posBridgeController.trustedOrigin).invoke();
                                            return committed;
                                        }
                                        // On refusal, the conflicting order is returned only if
                                        // the actor has orders.read, and then only as
                                        // `filterOrder` shapes it for that grant; otherwise it is
                                        // removed from the conflict.
                                        if (tableConflict != null) {
                                            JSONObject conflictOrder = tableConflict.optJSONObject("order");
                                            if (conflictOrder != null) {
                                                JSONObject actorPermissions = actorGrant.optJSONObject("permissions");
                                                JSONObject orderPermissions;
                                                JSONObject visibleOrder = (actorPermissions == null || (orderPermissions = actorPermissions.optJSONObject("orders")) == null || !orderPermissions.optBoolean("read")) ? null : PosBridgeController.filterOrder(conflictOrder, actorGrant);
                                                if (visibleOrder == null) {
                                                    tableConflict.remove("order");
                                                } else {
                                                    tableConflict.put("order", visibleOrder.put("local_lan_host", offlinePosStore.getDeviceId()));
                                                }
                                            }
                                        }
                                        // A refusal answers with an empty change list.
                                        // response_signature is computed before it is added, so it
                                        // covers every other field.
                                        JSONObject commandResponse = new JSONObject().put("proof", proof).put("changes", new JSONArray()).putOpt("tableConflict", tableConflict);
                                        if (tableAppendRejected) {
                                            commandResponse.put("tableAppendRejected", true);
                                        }
                                        commandResponse.put("response_signature", localLanKeyManager.signPayload("ACME-POS-LAN-RESPONSE\n1\n".concat(TokenVerifier.jsonValueToString(commandResponse))));
                                        // The refusal is stored as the receipt for this id, so a
                                        // replay with the same digest gets this same response from
                                        // the lookup above.
                                        SQLiteDatabase writableDatabase = db.getWritableDatabase();
                                        writableDatabase.beginTransactionNonExclusive();
                                        try {
                                            db.insertLanReceipt(commandId, digest, commandResponse);
                                            writableDatabase.setTransactionSuccessful();
                                        } finally {
                                            writableDatabase.endTransaction();
                                        }
                                        return commandResponse;
                                    }
                                }
                                // Reached when the id, device, user, store or time checks or the
                                // actor signature do not hold.
                                ErrorReporter.report("Invalid local command authorization");
                                return null;
                            }
                            default:
                                ErrorReporter.report("LOCAL_LAN_ACTION_UNSUPPORTED", "Unsupported local register request", null, 12);
                                return null;
                        }
                        // Shared envelope checks for the read ops: the grant is verified at host
                        // time and must belong to the peer and to this outlet's store.
                        String grantToken = req.getString("grant");
                        JSONObject grant = PosBridgeController.verifyGrant(db, grantToken, db.currentClockMillis());
                        if (!Objects2.areEqual(grant.getString("device_id"), peer) || grant.getLong("store_id") != outlet.getLong("store_id")) {
                            ErrorReporter.report("Failed requirement.");
                            return null;
                        }
                        JSONObject unsigned = new JSONObject(req.toString());
                        unsigned.remove("signature");
                        // The request's "at" must be within 120000 ms of host time in either
                        // direction. With the host clock at 500000, "at" of 400000 passes and
                        // 379999 does not.
                        if (Math.abs(db.currentClockMillis() - req.getLong("at")) >= 120000L) {
                            ErrorReporter.report("Failed requirement.");
                            return null;
                        }
                        String signedText = "TARO-POS-LAN-COMMAND\n1\n".concat(TokenVerifier.jsonValueToString(unsigned));
                        String signature = req.getString("signature");
                        if (!TokenVerifier.verifyRsaSignature(signedText, signature, grant)) {
                            ErrorReporter.report("Failed requirement.");
                            return null;
                        }
                        String requestedOp = req.getString("op");
                        // Catalog ops need pos.read; a missing flag counts as denied.
                        if (StringUtils.startsWith(requestedOp, "catalog-", false)) {
                            JSONObject permissions = grant.optJSONObject("permissions");
                            JSONObject posPermissions;
                            if (permissions == null || (posPermissions = permissions.optJSONObject("pos")) == null || !posPermissions.optBoolean("read")) {
                                ErrorReporter.report("Failed requirement.");
                                return null;
                            }
                            String catalogOp = req.getString("op");
                            JSONObject page;
                            if (Objects2.areEqual(catalogOp, "catalog-manifest")) {
                                page = new JSONObject().put("manifest", PosBridgeController.buildSnapshot(db, grant));
                            } else if (Objects2.areEqual(catalogOp, "catalog-page")) {
                                JSONObject snapshot = PosBridgeController.buildSnapshot(db, grant);
                                if (!Objects2.areEqual(req.getString("generation"), snapshot.getString("generation")) || !snapshot.getJSONObject("sections").has(req.getString("section"))) {
                                    ErrorReporter.report("Failed requirement.");
                                    return null;
                                }
                                String section = req.getString("section");
                                page = db.getSnapshotPart(req.getInt("offset"), section, 40);
                            } else {
                                JSONArray projections = db.getProjections(req.optInt("offset"), 40);
                                JSONArray permitted = new JSONArray();
                                int length = projections.length();
                                for (int i = 0; i < length; i++) {
                                    JSONObject projectionEntry = projections.getJSONObject(i);
                                    String section = projectionEntry.getString("section");
                                    if (PosBridgeController.isReadPermitted(section, grant)) {
                                        permitted.put(projectionEntry);
                                    }
                                }
                                page = new JSONObject().put("changes", permitted).put("nextOffset", projections.length() == 40 ? req.optInt("offset") + 40 : -1);
                            }
                            // The host grant is added before signing, so the signature covers it
                            // along with the page.
                            page.put("grant", PosBridgeController.readLanAuth(db).getString("grant"));
                            response = page.put("signature", localLanKeyManager.signPayload("TARO-POS-LAN-COMMAND\n1\n".concat(TokenVerifier.jsonValueToString(page))));
                        } else if (Objects2.areEqual(req.getString("op"), "orders")) {
                            JSONObject permissions = grant.optJSONObject("permissions");
                            JSONObject orderPermissions;
                            if (permissions == null || (orderPermissions = permissions.optJSONObject("orders")) == null || !orderPermissions.optBoolean("read")) {
                                ErrorReporter.report("Failed requirement.");
                                return null;
                            }
                            int offset = req.optInt("offset");
                            // Orders are paged 40 at a time. Orders that `filterOrder` hides for
                            // this grant are listed by id in retiredOrderKeys instead of being
                            // omitted.
                            JSONArray localOrders = db.getLocalOrders(offset, 40, true);
                            JSONArray visibleOrders = new JSONArray();
                            JSONArray retiredOrderKeys = new JSONArray();
                            int length = localOrders.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject localOrder = localOrders.getJSONObject(i);
                                JSONObject filteredOrder = PosBridgeController.filterOrder(localOrder, grant);
                                if (filteredOrder == null) {
                                    retiredOrderKeys.put(localOrder.get("id").toString());
                                } else {
                                    visibleOrders.put(filteredOrder);
                                }
                            }
                            JSONObject ordersPage = new JSONObject().put("orders", visibleOrders).put("retiredOrderKeys", retiredOrderKeys).put("nextOffset", localOrders.length() == 40 ? offset + 40 : -1);
                            // revision is taken from the projectionRevision meta value. It stays 0
                            // when that value is missing or not a number.
                            String meta = db.getMeta("projectionRevision");
                            if (meta != null) {
                                Long parsedRevision = NumberParsing.toLongOrNull(meta);
                                if (parsedRevision != null) {
                                    revision = parsedRevision;
                                }
                            }
                            JSONObject signedPage = ordersPage.put("revision", revision).put("grant", PosBridgeController.readLanAuth(db).getString("grant"));
                            response = signedPage.put("signature", localLanKeyManager.signPayload("TARO-POS-LAN-COMMAND\n1\n".concat(TokenVerifier.jsonValueToString(signedPage))));
                        } else {
                            // The only op left is "lease". The claim expires 120000 ms after issue
                            // and is signed with the host's key under the lease prefix, the form
                            // that mode 0 verifies.
                            long currentClockMillis = db.currentClockMillis();
                            JSONObject claim = new JSONObject().put("user_id", grant.getLong("user_id")).put("device_id", peer).put("store_id", outlet.getLong("store_id")).put("issued", currentClockMillis).put("expires", currentClockMillis + 120000L);
                            response = new JSONObject().put("grant", PosBridgeController.readLanAuth(db).getString("grant")).put("claim", claim).put("signature", localLanKeyManager.signPayload("TARO-POS-LAN-LEASE\n1\n".concat(TokenVerifier.jsonValueToString(claim))));
                        }
                        return response;
                    }
                    ErrorReporter.report("LOCAL_LAN_ACTION_UNSUPPORTED", "Unsupported local register request", null, 12);
                    return null;
                }
                default: {
                    // Forwarding: runs the same grant, store and two-minute checks as the read
                    // ops, and also caps the request at 1500000 characters.
                    LocalPosDatabase db = (LocalPosDatabase) obj;
                    JSONObject outlet = this.controller.ensureOutletReady(db);
                    JSONObject req = this.request;
                    String grantToken = req.getString("grant");
                    JSONObject grant = PosBridgeController.verifyGrant(db, grantToken, db.currentClockMillis());
                    JSONObject unsigned = new JSONObject(req.toString());
                    unsigned.remove("signature");
                    if (Objects2.areEqual(grant.getString("device_id"), this.peerDeviceId) && grant.getLong("store_id") == outlet.getLong("store_id") && Math.abs(db.currentClockMillis() - req.getLong("at")) < 120000L && req.toString().length() <= 1500000) {
                        String signedText = "TARO-POS-LAN-COMMAND\n1\n".concat(TokenVerifier.jsonValueToString(unsigned));
                        String signature = req.getString("signature");
                        if (TokenVerifier.verifyRsaSignature(signedText, signature, grant)) {
                            // The original request, signature included, is returned with the
                            // host's grant and a host signature over the full canonical request
                            // under the forward prefix.
                            return new JSONObject().put("packet", req).put("host_grant", PosBridgeController.readLanAuth(db).getString("grant")).put("host_signature", ((LocalLanKeyManager) this.controller.lanSigner).signPayload("TARO-POS-LAN-FORWARD\n1\n".concat(TokenVerifier.jsonValueToString(req))));
                        }
                    }
                    ErrorReporter.report("Failed requirement.");
                    return null;
                }
            }
        } catch (Throwable thrown) {
            // The `throw` only satisfies the compiler, because `sneakyThrow` always throws itself.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so any Throwable, checked or not, propagates as
        // it is.
        throw (T) thrown;
    }
}
