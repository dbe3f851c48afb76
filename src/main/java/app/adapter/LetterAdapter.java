package app.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.mirotix.soft.fatawarizwiyav2.R;

import java.util.List;

/**
 * The cells of the on-screen letter grid, each letter in the textView3 of a letter_cell.
 */
public class LetterAdapter extends ArrayAdapter<String> {

    public LetterAdapter(Context context, List<String> letters) {
        super(context, R.layout.letter_cell, R.id.textView3, letters);
    }
}
