/*
 * Binds each Bookmark to a row inflated from the layout passed to the constructor, filling its
 * title, jild and page views; a recycled row from the list is reused instead of inflating a new
 * one.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mirotix.soft.fatawarizwiyav2.R;

import app.model.Bookmark;

import java.util.List;

/**
 * One row a bookmark: its title, jild and page.
 */
public class BookmarkAdapter extends ArrayAdapter<Bookmark> {

    /**
     * Kept so getView can inflate rows with the same layout that was handed to super.
     */
    private final int resource;

    public BookmarkAdapter(Context context, int resource, List<Bookmark> bookmarks) {
        super(context, resource, bookmarks);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with parent but attachToRoot false lets the layout's parameters apply while
        // the list itself attaches the row.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        // The note fills the title view, and the two ints become strings through concatenation,
        // because TextView.setText(int) would look the number up as a string resource.
        Bookmark bookmark = getItem(position);
        ((TextView) row.findViewById(R.id.tvBookmarkTitle)).setText(bookmark.getNote());
        ((TextView) row.findViewById(R.id.tvBookmarkJild)).setText("" + bookmark.getJildNumber());
        ((TextView) row.findViewById(R.id.tvBookmarkPage)).setText("" + bookmark.getPageNumber());
        return row;
    }
}
