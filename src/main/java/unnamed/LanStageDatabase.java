/*
 * The SQLite store of staged LAN change batches: table lan_stage_changes holds, per generation
 * and position, one JSON array of changes.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class LanStageDatabase extends SQLiteOpenHelper {
    public LanStageDatabase(Context context) {
        super(context, "pos-lan-stage.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS lan_stage_changes (generation TEXT NOT NULL, position INTEGER NOT NULL,"
                + " value TEXT NOT NULL, PRIMARY KEY (generation, position))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
