/*
 * A list adapter over a data set that can become invalid (CursorAdapter): dataValid tells which.
 * c is the current cursor; b swaps in a new one and closes the old; c(Cursor) gives a row's text.
 */
package unnamed;

import android.database.Cursor;
import android.widget.BaseAdapter;

public abstract class DataAdapter extends BaseAdapter {
    public boolean dataValid;
    public Cursor c;

    public void b(Cursor cursor) {
        Cursor old = this.c;
        if (cursor == old) {
            return;
        }
        this.c = cursor;
        if (old != null) {
            old.close();
        }
    }

    public CharSequence c(Cursor cursor) {
        return cursor == null ? "" : cursor.toString();
    }
}
