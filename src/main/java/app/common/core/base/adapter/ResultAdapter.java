package app.common.core.base.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The search results: one TextView row a snippet, bound to the snippet list itself so that rows
 * added later show after notifyDataSetChanged.
 */
public class ResultAdapter extends ArrayAdapter<String> {

    /**
     * title is not used: every row is a snippet alone.
     */
    public ResultAdapter(Context context, int resource, List<String> snippets, boolean title) {
        super(context, resource, snippets);
    }
}
