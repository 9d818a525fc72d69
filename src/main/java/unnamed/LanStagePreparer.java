/*
 * Prepares a LocalPosDatabase for a LAN stage. apply settles any leftover stage and skips work
 * when this scope's stored catalog hash already matches. Otherwise it checks that the boot user is
 * the device's user, then either rebuilds a full header from the snapshot or only picks a new
 * stage id. A full rebuild saves the offline store's identity under that store's lock before
 * applying header and sections in one transaction.
 */
package unnamed;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LanStagePreparer implements CallbackFunction {
    /**
     * Suffix for the per-scope meta keys lan-catalog and lan-generation that apply reads.
     */
    public final String scope;
    public final String catalogHash;
    /**
     * When non-null, this bypasses the catalog skip, replaces the boot object from the active
     * header and forces a full rebuild.
     */
    public final JSONObject bootOverride;
    public final PosBridgeController dataStore;
    public final JSONObject snapshot;

    public LanStagePreparer(String scope, String catalogHash, JSONObject bootOverride, PosBridgeController dataStore, JSONObject snapshot) {
        this.scope = scope;
        this.catalogHash = catalogHash;
        this.bootOverride = bootOverride;
        this.dataStore = dataStore;
        this.snapshot = snapshot;
    }

    @Override
    public final Object invoke(Object o) {
        try {
            String scope = this.scope;
            String catalogHash = this.catalogHash;
            JSONObject bootOverride = this.bootOverride;
            PosBridgeController dataStore = this.dataStore;
            JSONObject snapshot = this.snapshot;
            LocalPosDatabase database = (LocalPosDatabase) o;
            database.getClass();
            String existingStage = database.getMeta("lan-stage");
            boolean full = false;
            // A stage left by an earlier call is handled in its own transaction before a new stage
            // is chosen.
            if (existingStage != null) {
                database.runInTransaction(new CachedReceiptBlock(database, existingStage, (byte) 0));
            }
            // Early exit: when the stored hash for this scope matches and no override is given,
            // the result is {skip:true} and lan-stage is not rewritten.
            if (Objects2.areEqual(database.getMeta("lan-catalog:" + scope), catalogHash) && bootOverride == null) {
                return new JSONObject().put("skip", true);
            }
            JSONObject status = database.getActiveHeader();
            JSONObject remoteRevision = null;
            JSONObject boot;
            if (bootOverride == null) {
                if (status != null) {
                    boot = status.getJSONObject("boot");
                } else {
                    boot = null;
                }
                // Without an active header there is no boot to use, so the call warns and returns
                // null.
                if (boot == null) {
                    ErrorReporter.warn("Sign in once before preparing this POS");
                    return null;
                }
            } else {
                boot = bootOverride;
            }
            JSONObject device = dataStore.verifyLocalDevice(database);
            // The signed-in user in boot must be the device's user; otherwise ErrorReporter.report
            // runs, and null is returned if that call returns.
            if (boot.getJSONObject("user").getLong("id") == device.getLong("user_id")) {
                String projectionRevision = database.getMeta("projectionRevision");
                long watermark;
                Long parsed;
                // Example: projectionRevision "42" gives watermark 42, while a missing value or
                // one for which NumberParsing yields null gives 0.
                if (projectionRevision != null && (parsed = NumberParsing.toLongOrNull(projectionRevision)) != null) {
                    watermark = parsed;
                } else {
                    watermark = 0L;
                }
                // A full rebuild happens when this scope's stored generation differs from the
                // snapshot's, when there is no active header, or when an override is given.
                if (!Objects2.areEqual(database.getMeta("lan-generation:" + scope), snapshot.getString("generation")) || status == null
                        || bootOverride != null) {
                    full = true;
                }
                String stage;
                if (full) {
                    JSONObject header = snapshot.getJSONObject("header");
                    String remoteRevisionText = database.getMeta("remote-revision");
                    if (remoteRevisionText != null) {
                        remoteRevision = new JSONObject(remoteRevisionText);
                    }
                    // The catalog revision comes from the snapshot and the orders revision from
                    // the stored remote-revision JSON; each defaults to -1 when absent.
                    header.put("_server_revision",
                            new JSONObject()
                            .put("catalog", snapshot.getJSONObject("remoteRevision").optLong("catalog", -1L))
                            .put("orders", remoteRevision != null ? remoteRevision.optLong("orders", -1L) : -1L));
                    header.put("boot", boot).put("storeId", device.getLong("store_id"))
                            .put("savedAt", database.currentClockMillis()).put("serverNow", database.currentClockMillis()).put("_local_watermark", watermark);
                    JSONObject posData = header.getJSONObject("posData");
                    posData.put("orders", new JSONArray());
                    posData.getJSONObject("offlineViews")
                            .put("binding",
                            new JSONObject().put("schema", 1).put("companyId", device.getLong("company_id"))
                            .put("storeId", device.getLong("store_id")).put("userId", device.getLong("user_id")))
                            .put("savedAt", database.currentClockMillis());
                    OfflinePosStore offlineStore = (OfflinePosStore) dataStore.host;
                    // Holding the offline store's lock keeps identity validation, the outbox check
                    // and the identity save together against that store.
                    synchronized (offlineStore.lock) {
                        // Identity is checked on a copy made by serializing and reparsing, with
                        // items emptied, so the header given to the database keeps its items.
                        JSONObject copy = new JSONObject(header.toString());
                        copy.getJSONObject("posData").put("items", new JSONArray());
                        StoreUser identity = offlineStore.validateSnapshotIdentity(copy, true);
                        offlineStore.checkOutboxBinding(identity);
                        offlineStore.saveIdentity(identity);
                    }
                    JSONObject sections = snapshot.getJSONObject("sections");
                    sections.getClass();
                    stage = database.applyCommandInTransaction(header, sections);
                } else {
                    // Incremental path: no header is applied, and the stage id is lan- followed by
                    // a random UUID.
                    stage = "lan-" + UUID.randomUUID();
                }
                database.putMeta("lan-stage", stage);
                return new JSONObject().put("stage", stage).put("full", full).put("watermark", watermark);
            } else {
                ErrorReporter.report("Failed requirement.");
                return null;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
