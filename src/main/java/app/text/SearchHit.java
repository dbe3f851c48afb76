/*
 * Holds one search result: the matched page model and its styled text.
 */
package app.text;

import android.text.Spannable;

import app.model.PageModel;

public class SearchHit {

    PageModel match;
    Spannable text;

    public PageModel getMatch() {
        return match;
    }

    public Spannable getText() {
        return text;
    }
}
