/*
 * Runs a search-suggestions query off the main thread and hands the resulting cursor to the
 * adapter. performFiltering runs on the Filter worker thread: it asks the adapter for a cursor and
 * packs it with its row count. publishResults runs on the UI thread and passes a new cursor to
 * adapter.b. convertResultToString turns a chosen row into text through adapter.c.
 */
package unnamed;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.Filter;

public final class SuggestionsFilter extends Filter {
    public DataAdapter adapter;

    @Override
    public final CharSequence convertResultToString(Object resultValue) {
        return this.adapter.c((Cursor) resultValue);
    }

    @Override
    public final Filter.FilterResults performFiltering(CharSequence charSequence) {
        Cursor resultCursor;
        Cursor cursor;
        // The adapter must be a SuggestionsAdapter here, or this cast throws ClassCastException.
        SuggestionsAdapter suggestionsAdapter = (SuggestionsAdapter) this.adapter;
        View searchView = suggestionsAdapter.k;
        if (charSequence == null) {
            charSequence = "";
        }
        String query = charSequence.toString();
        // 0 is View.VISIBLE, so if either the view or its window is not visible, no query runs and
        // the result is empty.
        if (searchView.getVisibility() != 0 || searchView.getWindowVisibility() != 0) {
            resultCursor = null;
        } else {
            try {
                cursor = suggestionsAdapter.f(suggestionsAdapter.l, query);
                if (cursor != null) {
                    // Forces the query to run here, on the filtering thread.
                    cursor.getCount();
                    resultCursor = cursor;
                } else {
                    resultCursor = cursor;
                }
            } catch (RuntimeException e) {
                // A failing query is logged and treated as no results, so the filter never
                // propagates it.
                Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", e);
                resultCursor = null;
            }
        }
        Filter.FilterResults filterResults = new Filter.FilterResults();
        if (resultCursor != null) {
            filterResults.count = resultCursor.getCount();
            filterResults.values = resultCursor;
        } else {
            filterResults.count = 0;
            filterResults.values = null;
        }
        return filterResults;
    }

    @Override
    public final void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
        DataAdapter suggestionsAdapter = this.adapter;
        Cursor cursor = suggestionsAdapter.c;
        Object values = filterResults.values;
        // Skips null results and the cursor the adapter already holds, so the same cursor is never
        // handed over twice.
        if (values == null || values == cursor) {
            return;
        }
        suggestionsAdapter.b((Cursor) values);
    }
}
