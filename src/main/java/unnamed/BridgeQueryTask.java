/*
 * Answers one of four queries against MainActivity's services, chosen by kind. Kind 0 returns the
 * peers' security status, and kind 1 asks the LAN service through its host store. Kind 2 sends a
 * "local-register-changed" event through the bridge. Any other kind builds an offline status
 * object with open table claims, outbox counts and LAN state. Each service field it needs is
 * checked first and reported as uninitialized by name when null.
 */
package unnamed;

import com.zenretix.bridge.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

// BridgeQueryTask
public final class BridgeQueryTask implements Task {
    // Selects which operation invoke() performs.
    public final byte kind;
    public final MainActivity mainActivity;

    public BridgeQueryTask(MainActivity mainActivity, byte kind) {
        this.kind = kind;
        this.mainActivity = mainActivity;
    }

    @Override
    public final Object invoke() {
        try {
            MainActivity mainActivity = this.mainActivity;
            switch (kind) {
                case 0: {
                    LocalPeerService posPeers = mainActivity.localNetwork;
                    if (posPeers == null) {
                        Objects2.throwUninitialized("posPeers");
                        throw null;
                    }
                    return posPeers.buildStatus();
                }
                case 1: {
                    PosBridgeController localLan = mainActivity.localLan;
                    // With no LAN service the answer is true; otherwise it is the Boolean produced
                    // by running LanCommandHandler mode 2 through the host store.
                    return localLan == null
                            || ((Boolean) ((OfflinePosStore) localLan.host).runWithStore(new LanCommandHandler(localLan, (byte) 2))).booleanValue();
                }
                case 2: {
                    PosBridge2 posBridgeController = mainActivity.bridge;
                    if (posBridgeController == null) {
                        Objects2.throwUninitialized("bridge");
                        throw null;
                    }
                    posBridgeController.dispatchEvent("local-register-changed", new JSONObject());
                    // Returns the Unit instance because the event produces no value.
                    return Unit.INSTANCE;
                }
                default: {
                    OfflinePosStore offlineMode = mainActivity.networkMonitor;
                    if (offlineMode == null) {
                        Objects2.throwUninitialized("offlineMode");
                        throw null;
                    }
                    JSONObject jSONObject;
                    // All reads from the store, including the order list and outbox counts, happen
                    // while offlineMode.lock is held.
                    synchronized (offlineMode.lock) {
                        LocalPosDatabase ensureStore = offlineMode.ensureStore();
                        JSONArray tableClaims = new JSONArray();
                        JSONArray localOrders = ensureStore.getLocalOrders(0, 80, true);
                        int length = localOrders.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject jSONObject2 = localOrders.getJSONObject(i);
                            // Orders with status paid, completed or cancelled are skipped; any
                            // other status, including an empty one, yields a table claim.
                            if (!ListUtils.listOf(new String[]{"paid", "completed", "cancelled"}).contains(jSONObject2.optString("status"))) {
                                // guestCount defaults to 1 when missing, and putOpt leaves out
                                // tableId when the order has none.
                                tableClaims.put(new JSONObject().put("clientId", jSONObject2.optString("offline_client_id")).put("capturedAt", jSONObject2.optLong("create_time")).put("orderNumber", jSONObject2.optString("order_number")).put("channel", jSONObject2.optString("channel")).putOpt("tableId", jSONObject2.opt("table_id")).put("guestCount", jSONObject2.optInt("guest_count", 1)));
                            }
                        }
                        // offlineActive comes from a shared preference that defaults to false, and
                        // the two pending counts come from outbox entries of type "order" and
                        // "mutation".
                        jSONObject = new JSONObject().put("offlineActive", offlineMode.activity.getSharedPreferences("kafei_pos_offline_mode", 0).getBoolean("reminder_session_active", false)).put("pendingOrders", ensureStore.countOutbox("order", false)).put("pendingMutations", ensureStore.countOutbox("mutation", false)).put("tableClaims", tableClaims).put("updatedAt", System.currentTimeMillis());
                    }
                    // Here the LAN service is required, unlike kind 1, where a missing service
                    // gives true.
                    PosBridgeController localLan = mainActivity.localLan;
                    if (localLan == null) {
                        Objects2.throwUninitialized("localLan");
                        throw null;
                    }
                    // LAN state is fetched after the store lock is released and attached under
                    // "localLan".
                    Object withStore = ((OfflinePosStore) localLan.host).runWithStore(new LanCommandHandler(localLan, (byte) 3));
                    JSONObject put = jSONObject.put("localLan", (JSONObject) withStore);
                    return put;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
