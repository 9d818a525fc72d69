/*
 * Transaction blocks over the offline store, by kind. Kind 0 settles a LAN stage left by an
 * earlier prepare that never finished: its staged changes are dropped and lan-stage is cleared.
 * Kind 1 publishes a prepared snapshot generation (run in one transaction): the generation must
 * exist and not be the active one, and every section must hold exactly the row count announced
 * for it. Then meta "active" points at it, the local pricing protocol of its header is copied to
 * meta (read by the offline status), and the generation it replaces is deleted with its parts.
 * Returns {generation, committed: true}.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONObject;

import java.util.Iterator;

public final class CachedReceiptBlock implements Task {
    public final LocalPosDatabase database;
    public final String generation;
    public final byte kind;

    public CachedReceiptBlock(LocalPosDatabase database, String generation, byte kind) {
        this.database = database;
        this.generation = generation;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        if (kind == 0) {
            database.getWritableDatabase().delete("lan_stage_changes", "generation=?", new String[]{generation});
            database.deleteMeta("lan-stage");
            return Unit.INSTANCE;
        }
        try {
            JSONObject expected = database.getExpectedSnapshotSection(generation, null);
            JSONObject stored = new JSONObject();
            try (Cursor cursor = database.getReadableDatabase().rawQuery(
                    "SELECT section, COUNT(*) FROM parts WHERE generation=? GROUP BY section", new String[]{generation})) {
                while (cursor.moveToNext()) {
                    stored.put(cursor.getString(0), cursor.getInt(1));
                }
            }
            for (Iterator<String> sections = expected.keys(); sections.hasNext(); ) {
                String section = sections.next();
                if (stored.optInt(section, 0) != expected.getInt(section)) {
                    ErrorReporter.failCheck("Local data preparation is incomplete");
                    return null;
                }
            }
            String previous = database.getMeta("active");
            database.putMeta("active", generation);
            JSONObject header = database.getActiveHeader();
            if (header != null && header.has("localPricingProtocol")) {
                database.putMeta("localPricingProtocol", String.valueOf(header.optInt("localPricingProtocol")));
            } else {
                database.deleteMeta("localPricingProtocol");
            }
            if (previous != null && !previous.equals(generation)) {
                SQLiteDatabase writable = database.getWritableDatabase();
                writable.delete("parts", "generation=?", new String[]{previous});
                writable.delete("snapshots", "id=?", new String[]{previous});
            }
            return new JSONObject().put("generation", generation).put("committed", true);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
