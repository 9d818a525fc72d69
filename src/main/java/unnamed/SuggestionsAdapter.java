/*
 * The search suggestions adapter: k is the search view, l the searchable info, and f queries the
 * suggestions for a text.
 */
package unnamed;

import android.app.SearchableInfo;
import android.database.Cursor;
import android.view.View;

public abstract class SuggestionsAdapter extends DataAdapter {
    public View k;
    public SearchableInfo l;

    public abstract Cursor f(SearchableInfo searchable, String query);
}
