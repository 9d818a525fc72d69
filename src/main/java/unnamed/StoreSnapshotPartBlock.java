/*
 * Stores one part of a staged snapshot upload ("part" of localPosData and the chunked snapshot
 * save): the generation must be a preparation that is not yet published, the section one it
 * announced, and the rows must fit inside the section's announced row count. Each row is kept as
 * {"v": row} at its position, so sending the same part again replaces it.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StoreSnapshotPartBlock implements Task {
    public final LocalPosDatabase database;
    public final String generation;
    public final String section;
    public final int position;
    public final JSONArray rows;

    public StoreSnapshotPartBlock(LocalPosDatabase database, String generation, String section, int position, JSONArray rows) {
        this.database = database;
        this.generation = generation;
        this.section = section;
        this.position = position;
        this.rows = rows;
    }

    @Override
    public Object invoke() {
        try {
            JSONObject expected = database.getExpectedSnapshotSection(generation, section);
            int count = expected.getInt(section);
            if (position < 0 || position + rows.length() > count) {
                ErrorReporter.report("Invalid local data part");
                return null;
            }
            SQLiteDatabase writable = database.getWritableDatabase();
            for (int index = 0; index < rows.length(); index++) {
                ContentValues values = new ContentValues();
                values.put("generation", generation);
                values.put("section", section);
                values.put("position", position + index);
                values.put("value", new JSONObject().put("v", rows.get(index)).toString());
                writable.insertWithOnConflict("parts", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
