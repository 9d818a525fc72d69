/*
 * Runs one bridge operation chosen by the mode byte: offline snapshot, stored session, sign-out,
 * peer status, peer discovery, image-cache clearing, or, by default, the store's snapshot. Each
 * branch first checks that the activity component it needs is initialized. The offline-store
 * branches hold the store's lock, so their reads and writes do not interleave with other holders
 * of that lock. Checked exceptions are rethrown unchanged.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.zenretix.bridge.MainActivity;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BridgeCommand implements Task {
    public final byte mode;
    public final PosBridge2 bridge;

    public BridgeCommand(PosBridge2 bridge, byte mode) {
        this.mode = mode;
        this.bridge = bridge;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.mode) {
                case 0: {
                    OfflinePosStore store = this.bridge.activity.networkMonitor;
                    if (store == null) {
                        Objects2.throwUninitialized("offlineMode");
                        throw null;
                    }

                    JSONObject result;
                    synchronized (store.lock) {
                        // Status and snapshot are read under one lock, so they describe the same
                        // moment. The snapshot is sanitized in place before it is returned.
                        JSONObject status = new JSONObject().put("status", store.loadSnapshot());
                        JSONObject snapshot = store.ensureStore().buildOfflineSnapshot();
                        JSONObject sanitized = null;
                        if (snapshot != null) {
                            OfflinePosStore.sanitizeSnapshot(snapshot);
                            sanitized = snapshot;
                        }

                        result = status.putOpt("snapshot", sanitized);
                    }
                    return result;
                }
                case 1: {
                    OfflinePosStore store = this.bridge.activity.networkMonitor;
                    if (store == null) {
                        Objects2.throwUninitialized("offlineMode");
                        throw null;
                    }

                    JSONObject result;
                    synchronized (store.lock) {
                        String raw = store.ensureStore().getMeta("session");
                        JSONObject session = raw != null ? new JSONObject(raw) : null;
                        // A stored session without "posData" gets one with an empty "items" array,
                        // so readers always find that field.
                        if (session != null && session.optJSONObject("posData") == null) {
                            session.put("posData", new JSONObject().put("items", new JSONArray()));
                        }

                        JSONObject wrapper = new JSONObject();
                        JSONObject sanitized = null;
                        if (session != null) {
                            OfflinePosStore.sanitizeSnapshot(session);
                            sanitized = session;
                        }

                        result = wrapper.putOpt("session", sanitized);
                    }
                    return result;
                }
                case 2: {
                    OfflinePosStore store = this.bridge.activity.networkMonitor;
                    if (store == null) {
                        Objects2.throwUninitialized("offlineMode");
                        throw null;
                    }

                    JSONObject result;
                    synchronized (store.lock) {
                        LocalPosDatabase database = store.ensureStore();
                        int stateFlags = LocalPosDatabase.ZERO_FLAG;
                        // Sign-out is refused while any order or mutation outbox entries remain or
                        // a LAN intent is stored, so no unsynchronized work is lost.
                        if (database.countOutbox("order", false) + database.countOutbox("mutation", false) != 0 || database.getLanIntent() != null) {
                            throw new IllegalArgumentException("Saved work must finish synchronizing before sign out");
                        }

                        SQLiteDatabase db = database.getWritableDatabase();
                        // Both metadata rows are deleted in one transaction, so the session and
                        // its LAN credentials are removed together or not at all.
                        db.beginTransactionNonExclusive();

                        try {
                            database.deleteMeta("session");
                            database.deleteMeta("lan-auth");
                            db.setTransactionSuccessful();
                        } finally {
                            db.endTransaction();
                        }

                        ScreenLock.setLocked(store.activity, "", false);
                        result = new JSONObject().put("cleared", true);
                    }
                    return result;
                }
                case 3: {
                    LocalPeerService peers = this.bridge.activity.localNetwork;
                    if (peers == null) {
                        Objects2.throwUninitialized("posPeers");
                        throw null;
                    }

                    return peers.buildStatus();
                }
                case 4: {
                    MainActivity activity = this.bridge.activity;
                    PermissionManager permissions = activity.permissions;
                    if (permissions == null) {
                        Objects2.throwUninitialized("permissions");
                        throw null;
                    }

                    // Discovery needs both permissions; ensure throws PERMISSION_REQUIRED with
                    // the given text when one is missing.
                    permissions.ensure("localNetwork", "Local Network permission is required to find nearby Nimbus Register devices.");
                    permissions = activity.permissions;
                    if (permissions == null) {
                        Objects2.throwUninitialized("permissions");
                        throw null;
                    }

                    permissions.ensure("nearbyWifi", "Nearby Wi-Fi permission is required to discover other Nimbus Register tablets on this network.");
                    LocalPeerService peers = activity.localNetwork;
                    if (peers == null) {
                        Objects2.throwUninitialized("posPeers");
                        throw null;
                    }

                    JSONObject result = null;
                    // Starts the peer service only if it is not running, refreshes the peers and
                    // returns fresh status. An unconfigured service reports an error and this
                    // branch returns null.
                    if (peers.isConfigured()) {
                        if (!peers.running) {
                            peers.start();
                        }

                        peers.refreshPeers();
                        result = peers.buildStatus();
                    } else {
                        ErrorReporter.report("POS_PEER_NOT_CONFIGURED", "Sign in online once before discovering nearby POS devices.", null, 12);
                    }
                    return result;
                }
                case 5: {
                    ImageCache cache = this.bridge.activity.imageCache;
                    if (cache == null) {
                        Objects2.throwUninitialized("imageCache");
                        throw null;
                    }

                    // The generation counter is raised before the files are deleted.
                    cache.generation.incrementAndGet();
                    int entries;
                    long bytes;
                    synchronized (cache.lock) {
                        File[] files = cache.cacheDir.listFiles();
                        if (files == null) {
                            files = new File[0];
                        }

                        entries = 0;
                        bytes = 0L;
                        int length = files.length;

                        // Every listed file is deleted, but only names ending in ".data" count
                        // toward the returned entry count and byte total. A failed delete is
                        // ignored.
                        for (int index = 0; index < length; ++index) {
                            File file = files[index];
                            String fileName = file.getName();
                            if (fileName.endsWith(".data")) {
                                ++entries;
                                bytes += file.length();
                            }

                            try {
                                file.delete();
                            } catch (Throwable ignored) {
                            }
                        }

                        // The stored byte and entry totals are reset to zero after the loop,
                        // regardless of any failed deletes.
                        cache.cacheBytes.set(0L);
                        cache.entryCount.set(0L);
                    }
                    JSONObject result = new JSONObject().put("cleared", true).put("entries", entries).put("bytes", bytes);
                    return result;
                }
                default: {
                    OfflinePosStore store = this.bridge.activity.networkMonitor;
                    if (store == null) {
                        Objects2.throwUninitialized("offlineMode");
                        throw null;
                    }

                    return store.loadSnapshot();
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
