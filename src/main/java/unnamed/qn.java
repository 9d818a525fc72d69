/*
 * An adapter over a cursor (androidx CursorAdapter): c is the current cursor; b swaps in a new one
 * and closes the old; c(Cursor) gives a row's text.
 */
package unnamed;

import android.database.Cursor;

public abstract class qn {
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
