/*
 * Exercises the reading screen from the outside. The tests cover the first page and its colours
 * for each entry type, swipes, the jild list, the go-to-page and bookmark dialogs, the buttons
 * that open other screens, hiding and showing the controls, settings applied on return, search
 * highlighting and bookmark or index intents. A last test covers the About screen. Touch events
 * are built by hand, and the results are read from the reader's EditText and title buttons.
 */
package com.mirotix.soft.fatawarizwiyav2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionMenu;
import com.mirotix.soft.fatawarizwiyav2.Views.About;
import com.mirotix.soft.fatawarizwiyav2.Views.IndexTreeView.IndexTreeViewActivity;
import com.mirotix.soft.fatawarizwiyav2.Views.ReadingActvity;
import com.mirotix.soft.fatawarizwiyav2.Views.RisalaActivity;
import com.mirotix.soft.fatawarizwiyav2.Views.ViewSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.datasource.DataSourceDB;
import app.model.AppConfig;
import app.model.Bookmark;
import app.text.PrefsUtil;
import app.text.SearchUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReadingTest extends AppTest {

    /**
     * The shared application, through which the tests save settings and read bookmarks that the
     * screens also use.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * As the start screen's read button opens it.
     */
    private ReadingActvity openReader() {
        return open(ReadingActvity.class, new Intent(context, ReadingActvity.class).putExtra("startPage", true));
    }

    /**
     * The reader's main text is an EditText, so its Spanned content carries the styling spans.
     */
    private static String text(Activity reader) {
        return ((EditText) reader.findViewById(R.id.textView)).getText().toString();
    }

    private static String button(Activity reader, int id) {
        return ((Button) reader.findViewById(id)).getText().toString();
    }

    /**
     * Finds the first occurrence of part and returns the colour of the first ForegroundColorSpan
     * over its first character.
     */
    private static int colourAt(Activity reader, String part) {
        Spanned text = ((EditText) reader.findViewById(R.id.textView)).getText();
        int at = text.toString().indexOf(part);
        return text.getSpans(at, at + 1, ForegroundColorSpan.class)[0].getForegroundColor();
    }

    /**
     * Sends a down, one midpoint move and an up at height 500 over 20 ms, then idles so the page
     * change is drawn.
     */
    private static void swipe(Activity reader, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        reader.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 500, 0));
        reader.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 500, 0));
        reader.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 500, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sends two down-up pairs 100 ms apart at the same point, which the reader takes as a double
     * tap.
     */
    private static void tapTwice(Activity reader) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 2; i++) {
            reader.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_DOWN, 300, 500, 0));
            reader.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100 + 50, MotionEvent.ACTION_UP, 300, 500, 0));
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * The view of the dialog the screen shows last.
     */
    private static View dialog() {
        // Reaches the root through btnGo, so it serves only dialogs that contain that button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(R.id.btnGo).getRootView();
    }

    @Test
    public void aFreshInstallShowsTheBooksFirstPageStyledByEntryType() {
        // With nothing saved, the reader opens page 1 of jild 0, which is book page 5.
        ReadingActvity reader = openReader();
        assertTrue(text(reader).trim().startsWith("مسئلہ 1: وضو کے فرائض"));
        assertEquals("5", button(reader, R.id.btnTitleBookPage));
        assertEquals("1", button(reader, R.id.btnTitleSoftPage));
        assertEquals(SearchUtils.getBookTitle(0), button(reader, R.id.btn_title_jild));

        // Each entry type gets its own colour, checked at the first character of a phrase from
        // that entry.
        assertEquals(Color.parseColor("#006400"), colourAt(reader, "مسئلہ 1"));
        assertEquals(Color.BLUE, colourAt(reader, "کیا فرماتے"));
        assertEquals(Color.BLACK, colourAt(reader, "الحمد للہ رب العالمین"));
        assertEquals(Color.RED, colourAt(reader, "(فتاوی عالمگیری"));
        assertEquals(Color.parseColor("#9400D3"), colourAt(reader, "قال النبی"));
        // "newLine" in an Urdu entry becomes a blank line
        assertTrue(text(reader).contains("ادا کی جائے۔\n\nاور"));
    }

    @Test
    public void reopeningShowsTheLastVisitedPage() {
        // A new reader opens on page 2 after the previous one swiped there, so the last page
        // visited is kept between openings.
        swipe(openReader(), 100, 700);
        ReadingActvity again = openReader();
        assertEquals("2", button(again, R.id.btnTitleSoftPage));
        assertTrue(text(again).contains("وضو کی سنتیں"));
    }

    @Test
    public void aSwipeTurnsThePageAndPageOneStaysPageOne() {
        ReadingActvity reader = openReader();
        // A 600-px left-to-right swipe goes to the next page and a right-to-left one goes back.
        swipe(reader, 100, 700);
        assertEquals("2", button(reader, R.id.btnTitleSoftPage));
        assertTrue(text(reader).contains("وضو کی سنتیں"));
        swipe(reader, 700, 100);
        assertEquals("1", button(reader, R.id.btnTitleSoftPage));
        // Going back from page 1 stays on page 1.
        swipe(reader, 700, 100);
        assertEquals("1", button(reader, R.id.btnTitleSoftPage));
        assertTrue(text(reader).contains("وضو کے فرائض"));
        // too short a move turns nothing
        swipe(reader, 100, 150);
        // A 50-px move turns no page.
        assertEquals("1", button(reader, R.id.btnTitleSoftPage));
    }

    @Test
    public void theJildListOpensPageOneOfThePickedJild() {
        ReadingActvity reader = openReader();
        swipe(reader, 100, 700);
        // The jild button shows the right-hand list of 31 jilds. Picking position 2 hides the list
        // and opens page 1 of jild 2, even though the reader was on page 2 before.
        tap(reader.findViewById(R.id.btn_title_jild));
        assertEquals(View.VISIBLE, reader.findViewById(R.id.navigationRight).getVisibility());
        ListView jilds = reader.findViewById(R.id.list_menu_itemsRight);
        assertEquals(31, jilds.getAdapter().getCount());
        jilds.performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, reader.findViewById(R.id.navigationRight).getVisibility());
        assertEquals(SearchUtils.getBookTitle(2), button(reader, R.id.btn_title_jild));
        assertEquals("1", button(reader, R.id.btnTitleSoftPage));
        assertTrue(text(reader).contains("اذان کا بیان"));
        swipe(reader, 100, 700);
        assertEquals("2", button(reader, R.id.btnTitleSoftPage));
        assertTrue(text(reader).contains("رسالہ اوقات نماز"));
    }

    @Test
    public void theGoToPageDialogGivesTheRangeAndShowsTheTypedPage() {
        ReadingActvity reader = openReader();
        tap(reader.findViewById(R.id.btnTitleSoftPage));
        View dialog = dialog();
        EditText number = dialog.findViewById(R.id.etAyaNumber);
        // For jild 0, both the hint and the label give the range "1 - 5".
        assertEquals("1 - 5", number.getHint().toString());
        assertEquals("1 - 5", ((TextView) dialog.findViewById(R.id.tvAya)).getText().toString());
        number.setText("4");
        tap(dialog.findViewById(R.id.btnGo));
        assertEquals("4", button(reader, R.id.btnTitleSoftPage));
        assertTrue(text(reader).contains("غسل کی سنتیں"));

        tap(reader.findViewById(R.id.btnTitleSoftPage));
        dialog = dialog();
        ((EditText) dialog.findViewById(R.id.etAyaNumber)).setText("چار");
        // Non-digit input shows the "Invalid Input" toast and leaves the page at 4.
        tap(dialog.findViewById(R.id.btnGo));
        assertEquals("Invalid Input", ShadowToast.getTextOfLatestToast());
        assertEquals("4", button(reader, R.id.btnTitleSoftPage));
    }

    @Test
    public void theBookmarkButtonStoresTheCurrentJildAndPage() {
        ReadingActvity reader = openReader();
        swipe(reader, 100, 700);
        // The bookmark dialog takes the note in the same etAyaNumber field and stores the reader's
        // current jild 0 and page 2.
        tap(reader.findViewById(R.id.fbtnBm));
        View dialog = dialog();
        ((EditText) dialog.findViewById(R.id.etAyaNumber)).setText("سنتیں");
        tap(dialog.findViewById(R.id.btnGo));
        tap(reader.findViewById(R.id.fbtnBm));
        // Saving with nothing typed stores the note "حوالہ".
        tap(dialog().findViewById(R.id.btnGo));

        List<Bookmark> bookmarks = new DataSourceDB(context).getBookmarks();
        assertEquals(2, bookmarks.size());
        assertEquals("سنتیں", bookmarks.get(0).getNote());
        assertEquals(0, bookmarks.get(0).getJildNumber());
        assertEquals(2, bookmarks.get(0).getPageNumber());
        assertEquals("حوالہ", bookmarks.get(1).getNote());
    }

    @Test
    public void theButtonsOpenTheIndexTreesAndTheTreatises() {
        ReadingActvity reader = openReader();
        // The treatise button starts RisalaActivity.
        tap(reader.findViewById(R.id.fbtnGoTORasailAct));
        started(reader, RisalaActivity.class);

        swipe(reader, 100, 700);
        // After swiping, the index button saves jild "0" under jildKey and closes the reader, so
        // the tree shows only that jild.
        tap(reader.findViewById(R.id.fbtnGoTOIndexTree));
        started(reader, IndexTreeViewActivity.class);
        assertEquals("0", PrefsUtil.getSetting(context, AppConfig.jildKey, null));
        assertTrue(reader.isFinishing());

        reader = openReader();
        // The whole-index button clears the saved jild to null, which makes the tree load every
        // jild.
        tap(reader.findViewById(R.id.fbtnGoTOAllIndexTree));
        started(reader, IndexTreeViewActivity.class);
        assertNull(PrefsUtil.getSetting(context, AppConfig.jildKey, null));
    }

    @Test
    public void theCollapseControlsAndADoubleTapToggleTheShelfAndTheMenu() {
        ReadingActvity reader = openReader();
        View shelf = reader.findViewById(R.id.upperShelf);
        FloatingActionMenu menu = reader.findViewById(R.id.fab);
        // btnCollapse toggles both the upper shelf and the floating menu.
        tap(reader.findViewById(R.id.btnCollapse));
        assertEquals(View.GONE, shelf.getVisibility());
        assertTrue(menu.isMenuHidden());
        tap(reader.findViewById(R.id.btnCollapse));
        assertEquals(View.VISIBLE, shelf.getVisibility());
        assertFalse(menu.isMenuHidden());

        // layoutCollapse hides only the shelf.
        tap(reader.findViewById(R.id.layoutCollapse));
        assertEquals(View.GONE, shelf.getVisibility());
        assertFalse(menu.isMenuHidden());

        // A double tap toggles only the menu.
        tapTwice(reader);
        assertTrue(menu.isMenuHidden());
        tapTwice(reader);
        assertFalse(menu.isMenuHidden());
    }

    @Test
    public void savedSettingsChangeThePageAndReturningFromSettingsRebuildsIt() {
        // The test keeps the controller and reads the activity from it after each result, since
        // returning from settings can rebuild the screen.
        ActivityController<ReadingActvity> controller = Robolectric.buildActivity(ReadingActvity.class,
                new Intent(context, ReadingActvity.class).putExtra("startPage", true)).setup();
        ShadowLooper.idleMainLooper();
        ReadingActvity reader = controller.get();
        assertTrue(text(reader).contains("الحمد للہ رب العالمین\n"));
        tap(reader.findViewById(R.id.fbtnGoTOSettings));
        Intent settings = started(reader, ViewSettings.class);

        PrefsUtil.saveSetting(context, "ayatFontSize", "31");
        PrefsUtil.saveSetting(context, "topPadding", "14");
        PrefsUtil.saveSetting(context, "leftPadding", "9");
        PrefsUtil.saveSetting(context, "borderID", "" + R.drawable.border_2);
        PrefsUtil.saveSetting(context, "showArabic", "false");
        PrefsUtil.saveSetting(context, "showRef", "false");
        // The settings are saved while the settings screen is open. RESULT_OK from it applies the
        // font size, paddings and border, and drops Arabic and reference entries.
        shadowOf(reader).receiveResult(settings, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();

        reader = controller.get();
        EditText content = reader.findViewById(R.id.textView);
        ScrollView page = reader.findViewById(R.id.scrollview);
        assertEquals(31f, content.getTextSize(), 0.01f);
        assertEquals(14, page.getPaddingTop());
        assertEquals(9, page.getPaddingLeft());
        assertEquals(R.drawable.border_2, shadowOf(page.getBackground()).getCreatedFromResId());
        // Arabic ("a", "s") and reference ("t") entries are left out
        assertFalse(text(reader).contains("الحمد للہ رب العالمین"));
        assertFalse(text(reader).contains("فتاوی عالمگیری"));
        assertTrue(text(reader).contains("کیا فرماتے"));

        // With this stored border id, the page background becomes plain white while the saved
        // paddings stay.
        PrefsUtil.saveSetting(context, "borderID", "2131034729");
        shadowOf(reader).receiveResult(settings, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        page = controller.get().findViewById(R.id.scrollview);
        assertEquals(Color.WHITE, ((ColorDrawable) page.getBackground()).getColor());
        assertEquals(14, page.getPaddingTop());
        assertEquals(9, page.getPaddingLeft());
    }

    @Test
    public void aSearchHitOpensWithTheSearchedWordsHighlighted() {
        // The search key and search type are stored with saveIntentPref before the reader opens at
        // the hit's page, jild and viewID.
        PrefsUtil.saveIntentPref(context, "searchKey", "تیمم");
        PrefsUtil.saveIntentPref(context, "searchType", "simple");
        ReadingActvity reader = open(ReadingActvity.class, new Intent(context, ReadingActvity.class)
                .putExtra("currentPage", 5).putExtra("jild", 0).putExtra("viewID", 45).putExtra("isIndexSearch", false));
        assertEquals("5", button(reader, R.id.btnTitleSoftPage));
        Spanned text = ((EditText) reader.findViewById(R.id.textView)).getText();
        BackgroundColorSpan[] marks = text.getSpans(0, text.length(), BackgroundColorSpan.class);
        // A simple search marks each occurrence, and the first mark covers exactly the searched
        // word.
        assertTrue(marks.length >= 3);
        assertEquals("تیمم", text.subSequence(text.getSpanStart(marks[0]), text.getSpanEnd(marks[0])).toString());

        PrefsUtil.saveIntentPref(context, "searchType", "advance");
        // An advanced search takes a comma-separated word list that may hold empty slots, and its
        // first word is marked.
        PrefsUtil.saveIntentPref(context, "searchInputWords", "اذان,جماعت,,,,");
        reader = open(ReadingActvity.class, new Intent(context, ReadingActvity.class)
                .putExtra("currentPage", 1).putExtra("jild", 2).putExtra("viewID", 205));
        text = ((EditText) reader.findViewById(R.id.textView)).getText();
        marks = text.getSpans(0, text.length(), BackgroundColorSpan.class);
        assertEquals("اذان", text.subSequence(text.getSpanStart(marks[0]), text.getSpanEnd(marks[0])).toString());
    }

    @Test
    public void aBookmarkOrIndexSearchIntentShowsItsOwnPage() {
        // A bookmark intent carries its jild and page as jildNumber and pageNumber.
        ReadingActvity reader = open(ReadingActvity.class, new Intent(context, ReadingActvity.class)
                .putExtra("jildNumber", 1).putExtra("pageNumber", 3).putExtra("intentType", "bookmark"));
        assertEquals(SearchUtils.getBookTitle(1), button(reader, R.id.btn_title_jild));
        assertTrue(text(reader).contains("نجاست کا بیان"));

        // index entry 14 is "2.2.2" of jild 1, on page 4
        reader = open(ReadingActvity.class, new Intent(context, ReadingActvity.class)
                .putExtra("currentPage", 1).putExtra("jild", 0).putExtra("indexID", 14).putExtra("isIndexSearch", true));
        // With isIndexSearch true, indexID 14 overrides the currentPage extra of 1 with the
        // entry's own page 4.
        assertEquals("4", button(reader, R.id.btnTitleSoftPage));
        assertTrue(text(reader).contains("موزوں پر مسح"));
    }

    @Test
    public void aboutShowsItsTextInTheNastaleeqFontAtTheTop() {
        About about = open(About.class);
        EditText text = about.findViewById(R.id.editText);
        assertTrue(text.getText().toString().startsWith("یہ ایپلیکیشن"));
        // The About text uses a loaded typeface rather than the default one, and the scroll view
        // starts at the top.
        assertNotEquals(Typeface.DEFAULT, text.getTypeface());
        assertEquals(0, about.findViewById(R.id.scrollview).getScrollY());
    }
}
