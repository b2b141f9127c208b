package app.search;

import android.database.Cursor;
import android.util.Log;
import android.widget.Filter;

import androidx.appcompat.widget.SuggestionsAdapter;

/**
 * Runs suggestion queries off the UI thread. The owner must be a SuggestionsAdapter, because every
 * method casts it.
 */
public class SuggestionsFilter extends Filter {

    public interface FilterOwner {
    }

    public FilterOwner owner;

    public SuggestionsFilter(FilterOwner owner) {
        super();
        this.owner = owner;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        return ((SuggestionsAdapter) this.owner).convertToString((Cursor) resultValue);
    }

    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        SuggestionsAdapter adapter = (SuggestionsAdapter) this.owner;
        // A null constraint becomes an empty query instead of being passed on as null.
        String query = "";
        if(constraint != null) {
            query = constraint.toString();
        }

        Cursor cursor = null;
        // Only query while the search view is actually shown
        if(adapter.u.getVisibility() == 0 && adapter.u.getWindowVisibility() == 0) {
            try {
                cursor = adapter.g(adapter.v, query, 50);
                if(cursor != null) {
                    // Fill the cursor window on this background thread
                    cursor.getCount();
                }
            }
            catch(RuntimeException e) {
                Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", e);
                // A failing query produces an empty result rather than ending the filter thread.
                cursor = null;
            }
        }

        FilterResults results = new FilterResults();
        // When there is no cursor, the result reports zero rows with null values.
        if(cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        }
        else {
            results.count = 0;
            results.values = null;
        }

        return results;
    }

    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
        FilterOwner owner = this.owner;
        Cursor current = ((SuggestionsHost) owner).cursor;
        // Skips null results, and skips a cursor identical to the current one, so changeCursor
        // runs only for a new cursor.
        if(results.values != null && results.values != current) {
            ((SuggestionsAdapter) owner).changeCursor((Cursor) results.values);
        }
    }
}
