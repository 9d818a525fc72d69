/*
 * Runs one of three LocalPosDatabase operations on a snapshot when execute() is called, chosen by
 * kind. Kind 0 swaps the "boot" object inside the active saved header and writes the header back
 * to its snapshots row. Kind 1 moves every array out of posData into keyed chunks, stores the
 * stripped body with a per-key count, writes the chunks, and returns the cached receipt. Any other
 * kind stores the snapshot in the "draft-slot" meta entry, unless a draft with the same clientId
 * is already placed. Checked exceptions leave execute() unchecked through sneakyThrow.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

// SnapshotSyncTask
public final class SnapshotSyncTask implements Task {
    // Selects which operation execute() performs.
    public final byte kind;
    public final JSONObject snapshot;
    public final LocalPosDatabase db;

    /**
     * The two-argument constructor always selects kind 1, the chunked snapshot write.
     */
    public SnapshotSyncTask(LocalPosDatabase localPosDatabase, JSONObject jSONObject) {
        this.kind = 1;
        this.snapshot = jSONObject;
        this.db = localPosDatabase;
    }

    @Override
    public final Object invoke() {
        try {
            JSONObject incoming = this.snapshot;
            LocalPosDatabase localPosDatabase = this.db;
            switch (kind) {
                case 0: {
                    JSONObject result = null;
                    JSONObject header = localPosDatabase.getActiveHeader();
                    if (header != null) {
                        // Requires header.boot.user.id to equal snapshot.user.id, so a snapshot
                        // for another user is reported as "Failed requirement." and never
                        // overwrites the header.
                        if (header.getJSONObject("boot").getJSONObject("user").getLong("id")
                                == incoming.getJSONObject("user").getLong("id")) {
                            // The incoming snapshot replaces the whole "boot" object, and the rest
                            // of the loaded header is kept as it was.
                            header.put("boot", incoming);
                            SQLiteDatabase writableDatabase = localPosDatabase.getWritableDatabase();
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("header", header.toString());
                            // The row to update is named by the "active" meta value; when that is
                            // missing, nothing is written and result stays null.
                            String meta = localPosDatabase.getMeta("active");
                            if (meta != null) {
                                writableDatabase.update("snapshots", contentValues, "id=?", new String[]{meta});
                                result = header;
                            } else {
                                ErrorReporter.report("Required value was null.");
                            }
                        } else {
                            ErrorReporter.report("Failed requirement.");
                        }
                    } else {
                        ErrorReporter.failCheck("Saved register missing");
                    }
                    // result is non-null only when the update ran; if a Failures call returns
                    // instead of throwing, null is returned.
                    return result;
                }
                case 1: {
                    // Works on a copy made by reserializing the snapshot, so the key removals
                    // below never touch the caller's object.
                    JSONObject body = new JSONObject(incoming.toString());
                    JSONObject posData = body.getJSONObject("posData");
                    Map<String, Object> linkedHashMap = new LinkedHashMap<>();
                    Iterator<String> keys = posData.keys();
                    // Each top-level JSONArray in posData is moved out under "data.<key>", and
                    // non-array values stay in the body.
                    for (String dataKey : (List<String>) Sequences.toList(Sequences.fromIterator(keys))) {
                        Object value = posData.get(dataKey);
                        if (value instanceof JSONArray) {
                            linkedHashMap.put("data." + dataKey, value);
                            posData.remove(dataKey);
                        }
                    }
                    // Each offlineViews value, of any type, is wrapped in a one-element JSONArray
                    // under "views.<key>" and removed, which leaves an empty offlineViews object
                    // in the body.
                    JSONObject optJSONObject = posData.optJSONObject("offlineViews");
                    if (optJSONObject != null) {
                        Iterator<String> keys2 = optJSONObject.keys();
                        for (String viewKey : (List<String>) Sequences.toList(Sequences.fromIterator(keys2))) {
                            linkedHashMap.put("views." + viewKey, new JSONArray().put(optJSONObject.get(viewKey)));
                            optJSONObject.remove(viewKey);
                        }
                    }
                    // Builds a count per extracted key, for example {"data.items": 120,
                    // "views.menu": 1}, and stores it alongside the stripped body.
                    JSONObject counts = new JSONObject();
                    for (Map.Entry<String, Object> entry : linkedHashMap.entrySet()) {
                        counts.put(entry.getKey(), ((JSONArray) entry.getValue()).length());
                    }
                    // The returned string identifies the stored body and is passed to every chunk
                    // write and to getCachedReceipt.
                    String string = localPosDatabase.applyCommandInTransaction(body, counts);
                    // Each array is stored in chunks of at most 50 entries.
                    for (Map.Entry<String, Object> entry2 : linkedHashMap.entrySet()) {
                        String key = entry2.getKey();
                        JSONArray jSONArray = (JSONArray) entry2.getValue();
                        // The offsets run 0, 50, 100, ... below the array length; for 120 entries
                        // they are 0, 50 and 100, with last equal to 100.
                        NumberProgression progression = RangeUtils.step(RangeUtils.rangeUntil(0, jSONArray.length()), 50);
                        int offset = progression.first;
                        int last = progression.last;
                        int step = progression.step;
                        // An empty array gives an empty progression, so no chunk is written for
                        // that key, though its count of 0 is still stored.
                        if ((step > 0 && offset <= last) || (step < 0 && last <= offset)) {
                            while (true) {
                                JSONArray jSONArray2 = new JSONArray();
                                // Each chunk ends at offset+50 or at the array end; with 120
                                // entries the final chunk holds indexes 100 to 119.
                                int min = Math.min(jSONArray.length(), offset + 50);
                                for (int i = offset; i < min; i++) {
                                    jSONArray2.put(jSONArray.get(i));
                                }
                                localPosDatabase.storeSnapshotPart(string, key, offset, jSONArray2);
                                // The loop stops on reaching the progression's last offset rather
                                // than by testing against the array length.
                                if (offset == last) {
                                    break;
                                }
                                offset += step;
                            }
                        }
                    }
                    return localPosDatabase.getCachedReceipt(string);
                }
                default: {
                    // The draft slot holds the JSON text of an earlier snapshot, or null when none
                    // was saved.
                    String meta = localPosDatabase.getMeta("draft-slot");
                    JSONObject saved;
                    if (meta != null) {
                        saved = new JSONObject(meta);
                    } else {
                        saved = null;
                    }
                    JSONObject response;
                    // Answers "placed" only when the saved draft has the same clientId and its
                    // state is "placed", and then leaves the slot unchanged. In every other case,
                    // including an empty slot, the incoming snapshot overwrites the slot.
                    if (Objects2.areEqual(saved != null ? saved.optString("clientId") : null, incoming.getString("clientId"))
                            && Objects2.areEqual(saved.optString("state"), "placed")) {
                        response = new JSONObject().put("placed", true);
                    } else {
                        localPosDatabase.putMeta("draft-slot", incoming.toString());
                        response = new JSONObject().put("saved", true);
                    }
                    return response;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Any kind other than 0 or 1 falls to the draft-slot case.
     */
    public SnapshotSyncTask(LocalPosDatabase localPosDatabase, JSONObject jSONObject, byte kind) {
        this.kind = kind;
        this.db = localPosDatabase;
        this.snapshot = jSONObject;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
