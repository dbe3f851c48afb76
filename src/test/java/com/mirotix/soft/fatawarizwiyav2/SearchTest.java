/*
 * Drives the search screens through Robolectric. Each test opens SearchInputActivity, picks a mode
 * by checking one of its radios, and enters words through the input, the word fields or the letter
 * grid. It then follows the started intent into SearchViewActivity or ReadingActvity. Choices
 * reach the results screen through PrefsUtil intent prefs such as searchMode and searchInputWords,
 * and one test seeds those prefs to open the results screen by itself. Helpers idle the main
 * looper after each action so posted work has run before asserting.
 */
package com.mirotix.soft.fatawarizwiyav2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mirotix.soft.fatawarizwiyav2.Views.ReadingActvity;
import com.mirotix.soft.fatawarizwiyav2.Views.SearchInputActivity;
import com.mirotix.soft.fatawarizwiyav2.Views.SearchViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.text.PrefsUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTest {

    /**
     * Application context used to seed and read the PrefsUtil values that the screens store and
     * read back.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Checking a radio fires its change listener, which may post work; idling the main looper runs
     * that work before the test goes on.
     */
    private static void check(SearchInputActivity search, int radio) {
        ((RadioButton) search.findViewById(radio)).setChecked(true);
        ShadowLooper.idleMainLooper();
    }

    /**
     * The field whose drop-down adapter supplies the index and smart-search suggestions that type
     * and pick use.
     */
    private static AutoCompleteTextView input(SearchInputActivity search) {
        return search.findViewById(R.id.etSearchInput);
    }

    /**
     * Types into the search input and waits for the drop-down's filtering, which runs on its own
     * thread.
     */
    private static ListAdapter type(SearchInputActivity search, String text) throws InterruptedException {
        input(search).setText(text);
        ListAdapter suggestions = input(search).getAdapter();
        // Polls up to 200 times at 10 ms, about two seconds, and idles the looper each time so the
        // filter's results reach the adapter; if the adapter is still empty it is returned as is,
        // and the caller's count assertion then fails.
        for (int i = 0; i < 200 && suggestions.getCount() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return suggestions;
    }

    /**
     * Picks a drop-down row as the drop-down does: the row's text replaces the input, then the
     * item listener runs.
     */
    private static void pick(SearchInputActivity search, ListAdapter suggestions, int row) {
        input(search).setText(suggestions.getItem(row).toString());
        // Parent and view are null and both position and id equal the row, so this works only with
        // a listener that reads nothing but the position or id.
        input(search).getOnItemClickListener().onItemClick(null, null, row, row);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Opens the results screen from the intent the input screen started for SearchViewActivity, so
     * a search tap must come before this call.
     */
    private SearchViewActivity results(SearchInputActivity search) {
        return open(SearchViewActivity.class, started(search, SearchViewActivity.class));
    }

    /**
     * Both the result count and, after a row tap, the jild and page are shown in the action bar
     * title, which the assertions read as plain text.
     */
    private static String title(SearchViewActivity results) {
        return results.getSupportActionBar().getTitle().toString();
    }

    private static ListView list(SearchViewActivity results) {
        return results.findViewById(R.id.search_list_view);
    }

    /**
     * The title counts the hits, and the list holds one snippet string per hit page, each starting
     * at the matched word, as the first row's prefix shows.
     */
    @Test
    public void aSimpleSearchListsOneSnippetAPageStartingAtTheWord() {
        SearchInputActivity search = open(SearchInputActivity.class);
        check(search, R.id.rdSimpleSearch);
        input(search).setText("سنتیں");
        tap(search.findViewById(R.id.btnSearch));
        SearchViewActivity results = results(search);
        assertEquals("[ 2 Results Found ]", title(results));
        assertEquals(2, list(results).getAdapter().getCount());
        assertTrue(((String) list(results).getAdapter().getItem(0)).startsWith("سنتیں"));

        // A second search from the same input screen builds a new results screen; a phrase found
        // nowhere gives a count of zero.
        input(search).setText("لفظ جو کہیں نہیں");
        tap(search.findViewById(R.id.btnSearch));
        assertEquals("[ 0 Results Found ]", title(results(search)));

        // LIKE matches "line" in each page's "newLine" markers, which hold no "line" as typed
        input(search).setText("line");
        tap(search.findViewById(R.id.btnSearch));
        results = results(search);
        // Fifteen hits and fifteen rows: this is below the 30 rows loaded first in the paging
        // test, so every hit is listed at once.
        assertEquals("[ 15 Results Found ]", title(results));
        assertEquals(15, list(results).getAdapter().getCount());
    }

    /**
     * Word fields one and three are filled and the first box is ticked. The saved string joins six
     * slots with commas: the ticked word is padded with a space on each side, and the empty slots
     * stay blank.
     */
    @Test
    public void anAdvanceSearchNeedsEveryWordAndPadsTheMustWords() {
        SearchInputActivity search = open(SearchInputActivity.class);
        ((EditText) search.findViewById(R.id.et_1)).setText("نماز");
        ((CheckBox) search.findViewById(R.id.cbox_1)).setChecked(true);
        ((EditText) search.findViewById(R.id.et_3)).setText("تیمم");
        tap(search.findViewById(R.id.btnSearchAdvance));
        assertEquals(" نماز ,,تیمم,,,", PrefsUtil.getIntentPref(context, "searchInputWords"));
        // Advance search stores urdu as the mode, and the first snippet keeps the spaces padded
        // around the ticked word.
        assertEquals("urdu", PrefsUtil.getIntentPref(context, "searchMode"));
        SearchViewActivity results = results(search);
        assertEquals("[ 2 Results Found ]", title(results));
        assertTrue(((String) list(results).getAdapter().getItem(0)).startsWith(" نماز "));
    }

    /**
     * Index mode hides the search button, so reading starts from a drop-down pick. The pick passes
     * entry id 14 with isIndexSearch set, and the reader then shows soft page 4 containing the
     * entry's text.
     */
    @Test
    public void anIndexPickOpensTheReaderAtThatEntrysPage() throws Exception {
        SearchInputActivity search = open(SearchInputActivity.class);
        check(search, R.id.rdIndex);
        assertEquals(View.GONE, search.findViewById(R.id.btnSearch).getVisibility());
        ListAdapter suggestions = type(search, "موزوں");
        assertEquals(1, suggestions.getCount());
        pick(search, suggestions, 0);
        Intent reading = started(search, ReadingActvity.class);
        assertEquals(14, reading.getIntExtra("indexID", 0));
        assertTrue(reading.getBooleanExtra("isIndexSearch", false));

        ReadingActvity reader = open(ReadingActvity.class, reading);
        assertEquals("4", ((TextView) reader.findViewById(R.id.btnTitleSoftPage)).getText().toString());
        assertTrue(((EditText) reader.findViewById(R.id.textView)).getText().toString().contains("موزوں پر مسح"));
    }

    /**
     * With a searchKey already stored, checking smart mode raises a dialog; its positive button
     * keeps smart mode so the typed phrase yields one suggestion.
     */
    @Test
    public void aSmartSearchPickShowsAPreviewThatReadMoreOpens() throws Exception {
        PrefsUtil.saveIntentPref(context, "searchKey", "تیمم");
        SearchInputActivity search = open(SearchInputActivity.class);
        check(search, R.id.rdSmartSearch);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ListAdapter suggestions = type(search, "تیمم کا طریقہ کے بارے");
        assertEquals(1, suggestions.getCount());
        pick(search, suggestions, 0);

        // A pick fills the info panel with soft page 5, book page 9 and jild 0, and previews the
        // page with the searched word marked by a background colour span.
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_search_info).getVisibility());
        assertEquals("5", ((TextView) search.findViewById(R.id.tv_soft_page)).getText().toString());
        assertEquals("9", ((TextView) search.findViewById(R.id.tv_book_page)).getText().toString());
        assertEquals("0", ((TextView) search.findViewById(R.id.tv_jild)).getText().toString());
        Spanned preview = ((EditText) search.findViewById(R.id.et_view_text)).getText();
        BackgroundColorSpan mark = preview.getSpans(0, preview.length(), BackgroundColorSpan.class)[0];
        assertEquals("تیمم", preview.subSequence(preview.getSpanStart(mark), preview.getSpanEnd(mark)).toString());

        // Read more passes the previewed page and jild to the reader and stores simple as the
        // searchType.
        tap(search.findViewById(R.id.btn_read_more));
        Intent reading = started(search, ReadingActvity.class);
        assertEquals(5, reading.getIntExtra("currentPage", 0));
        assertEquals(0, reading.getIntExtra("jild", -1));
        assertEquals("simple", PrefsUtil.getIntentPref(context, "searchType"));

        // Switching away and back raises the dialog again, and its negative button leaves simple
        // search checked.
        check(search, R.id.rdAdvnaceSearch);
        check(search, R.id.rdSmartSearch);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(((RadioButton) search.findViewById(R.id.rdSimpleSearch)).isChecked());
    }

    /**
     * The keyboard button shows the letter grid; clicking grid positions 21 and then 0 appends
     * their letters to the input in that order. The same button hides the grid, and clear empties
     * the input and hides the info panel.
     */
    @Test
    public void theLetterGridTypesAndTheControlsClearAndSwitchModes() {
        SearchInputActivity search = open(SearchInputActivity.class);
        check(search, R.id.rdSimpleSearch);
        View keyboard = search.findViewById(R.id.layoutkeyboard);
        tap(search.findViewById(R.id.btnShowKeyboard));
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        GridView letters = search.findViewById(R.id.mygrid1);
        for (int position : new int[]{21, 0}) {
            // performItemClick takes the row's view, so each one is built from the grid's own
            // adapter.
            letters.performItemClick(letters.getAdapter().getView(position, null, letters), position, position);
        }
        assertEquals("\u0644\u0627", input(search).getText().toString());
        tap(search.findViewById(R.id.btnShowKeyboard));
        assertEquals(View.GONE, keyboard.getVisibility());
        tap(search.findViewById(R.id.btnClear));
        assertEquals("", input(search).getText().toString());
        assertEquals(View.GONE, search.findViewById(R.id.layout_search_info).getVisibility());

        // The full-page and text radios set the mode that the next search tap saves, even after
        // simple search is checked again in between.
        check(search, R.id.rdFullPage);
        check(search, R.id.rdSimpleSearch);
        input(search).setText("نماز");
        tap(search.findViewById(R.id.btnSearch));
        assertEquals("fullPage", PrefsUtil.getIntentPref(context, "searchMode"));
        check(search, R.id.rdTextSearch);
        check(search, R.id.rdSimpleSearch);
        tap(search.findViewById(R.id.btnSearch));
        assertEquals("urdu", PrefsUtil.getIntentPref(context, "searchMode"));
    }

    /**
     * The results screen reads searchType, searchMode and searchInputWords from prefs, so seeding
     * them opens it without the input screen. A single word in the first of six slots gives 45
     * hits, of which 30 rows load first.
     */
    @Test
    public void resultsLoadMoreAtTheEndAndATapShowsTheHighlightedPage() {
        PrefsUtil.saveIntentPref(context, "searchType", "advance");
        PrefsUtil.saveIntentPref(context, "searchMode", "urdu");
        PrefsUtil.saveIntentPref(context, "searchInputWords", "کہ,,,,,");
        SearchViewActivity results = open(SearchViewActivity.class);
        ListView list = list(results);
        assertEquals("[ 45 Results Found ]", title(results));
        assertEquals(30, list.getAdapter().getCount());

        // Selecting the last loaded row and laying the window out at 1080 by 1920 brings the
        // list's end on screen, so an idle scroll state loads the remaining 15 rows.
        list.setSelection(29);
        View window = results.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 1920);
        // ListView exposes no getter for its scroll listener, so reflection reads the
        // mOnScrollListener field to call the listener directly.
        AbsListView.OnScrollListener scrolling = ReflectionHelpers.getField(list, "mOnScrollListener");
        scrolling.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(45, list.getAdapter().getCount());

        // Tapping row 18 puts its jild and page in the title and shows that page, with more than
        // two spans highlighting the word.
        int row = 18;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        assertEquals("[ Jild : 1 ] , [ 2 ]", title(results));
        Spanned page = ((EditText) results.findViewById(R.id.et_search_text)).getText();
        assertTrue(page.toString().contains("کنویں کا پانی"));
        assertTrue(page.getSpans(0, page.length(), BackgroundColorSpan.class).length > 2);

        // The view menu item opens the reader at the shown page 2 and jild 1, with isIndexSearch
        // false.
        shadowOf(results).clickMenuItem(R.id.view_item);
        Intent reading = started(results, ReadingActvity.class);
        assertEquals(2, reading.getIntExtra("currentPage", 0));
        assertEquals(1, reading.getIntExtra("jild", -1));
        assertFalse(reading.getBooleanExtra("isIndexSearch", true));
    }
}
