/*
 * Offers drop-down matches by filtering a fixed list of suggestions against the typed text. The
 * filter builds a new match list on each pass, then publishes it by emptying the adapter's own
 * list and adding the matches. The list that is shown stays apart from the full list.
 */
package app.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * The drop-down of the search input: it offers every suggestion that contains the typed text,
 * anywhere in it.
 */
public class SuggestionAdapter<T> extends ArrayAdapter<T> {

    /**
     * The full list that every filtering pass reads. The adapter never changes it.
     */
    private final List<T> suggestions;

    public SuggestionAdapter(Context context, int resource, List<T> suggestions) {
        // The list that is shown starts empty, so nothing appears until the first filter result is
        // published.
        super(context, resource, new ArrayList<T>());
        this.suggestions = suggestions;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence typed) {
                List<T> matches = new ArrayList<>();
                // With null input, matches stays empty and the drop-down clears.
                if (typed != null) {
                    for (T suggestion : suggestions) {
                        // A case-sensitive substring test on toString: typing "ab" matches "cab"
                        // but not "CAB".
                        if (suggestion.toString().contains(typed)) {
                            matches.add(suggestion);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence typed, FilterResults results) {
                // Clearing first stops matches from an earlier pass staying among the new ones.
                clear();
                addAll((List<T>) results.values);
                notifyDataSetChanged();
            }
        };
    }
}
