/*
 * Checks DataSourceDB against the book data the app ships. The tests cover entry lookups, page
 * ranges for each jild, the index list and its page lookups, treatise headings, both suggestion
 * lists, AND and OR text search, and a bookmark round trip. The counts and texts asserted here are
 * the contents of that data.
 */
package app.datasource;

import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.model.Bookmark;
import app.model.IndexItem;
import app.model.PageModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The shipped book read through DataSourceDB, on the database the app copies into place.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDataTest {

    private DataSourceDB book;

    @Before
    public void openTheBook() {
        // A new DataSourceDB is opened on Robolectric's application before each test.
        book = new DataSourceDB(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theFirstEntryAndEachJildsFirstPage() {
        // Id 1 is page 1 of jild 0, so jilds are counted from 0 here.
        PageModel first = book.getPageInfoById(1);
        assertEquals(1, first.getPageNumber());
        assertEquals(0, first.getJildNumber());
        // Jilds 0 to 2 each open with ten entries. The first has type "h" and its jild label is
        // the jild number as text.
        for (int jild = 0; jild < 3; jild++) {
            List<PageModel> page = book.getFirstPageTexts(jild);
            assertEquals(10, page.size());
            assertEquals("h", page.get(0).getType());
            assertEquals("" + jild, page.get(0).getJildLabel());
            assertEquals(1, page.get(0).getPageNumber());
        }
    }

    @Test
    public void aPageByNumberWithItsBookPage() {
        // Page 3 of jild 1, read from the id getStartId gives, must match the same page read by
        // page and jild. Its book page "17" is read from the entry and from
        // getBookPageNumberByJild, which takes the jild as a string.
        List<PageModel> byId = book.getTextsByPageJildAndId(3, 1, book.getStartId(1, 3));
        List<PageModel> byNumber = book.getTextsByPageAndJild(3, 1);
        assertEquals(10, byId.size());
        assertEquals(byNumber.get(0).getText(), byId.get(0).getText());
        assertEquals("17", byId.get(0).getBookPage());
        assertEquals("17", book.getBookPageNumberByJild(3, "1"));
        // a far id still finds the page through the jild's whole id range
        assertEquals(10, book.getTextsByPageJildAndId(5, 1, 1).size());
    }

    @Test
    public void eachJildsPageRangeEndsAtItsLastPage() {
        // Jilds 0 and 2 both give 6, one past the last page 5 that the go-to dialog offers for
        // jild 0.
        assertEquals(6, book.getNextPageNumber(0));
        assertEquals(6, book.getNextPageNumber(2));
    }

    @Test
    public void theIndexListsAndTheirPages() {
        // Jild 2's index numbers start at "3", one above the jild, and a child such as "3.1.1"
        // comes right after its parent "3.1".
        List<IndexItem> index = book.getIndexList(2);
        assertEquals(8, index.size());
        assertEquals("3.1", index.get(0).getNumber());
        assertEquals("3.1.1", index.get(1).getNumber());
        assertEquals(4, book.getPageNumberByIndex("3.2.2", 2));
        // an index suggestion's id leads to its page and jild
        List<Integer> pageAndJild = book.getPageAndJildForId(14);
        // The list holds the page first and the jild second, so id 14 gives page 4 of jild 1.
        assertEquals(4, (int) pageAndJild.get(0));
        assertEquals(1, (int) pageAndJild.get(1));
        List<String> suggestions = book.loadSuggestionsFromAssets();
        // The suggestion at position 13 ends with its id in brackets, "[14]", which is the id
        // getPageAndJildForId takes.
        assertTrue(suggestions.get(13).endsWith("[14]"));
    }

    @Test
    public void theTreatiseHeadingsAndTheFullTextSuggestions() {
        List<PageModel> treatises = book.getHighlightedTexts();
        assertTrue(treatises.size() >= 2);
        for (PageModel treatise : treatises) {
            assertTrue(treatise.toString().contains("رسالہ"));
        }
        List<String> suggestions = book.getDataForFullTextSearchSuggestions();
        // The 60 full-text suggestions also end with a bracketed number, and the "newLine" marker
        // is stripped from their text.
        assertEquals(60, suggestions.size());
        assertTrue(suggestions.get(0).endsWith(" [2]"));
        assertTrue(!suggestions.get(1).contains("newLine"));
    }

    @Test
    public void andSearchesNeedEveryWordAndOrSearchesAny() {
        // With the AND flag, only one page holds both words: column 2 is its page (5) and column 3
        // its jild (0). One of the words alone matches 15 rows.
        Cursor pages = book.searchText(new String[]{"نماز", "تیمم"}, new String[]{}, true, true);
        assertEquals(1, pages.getCount());
        pages.moveToFirst();
        assertEquals(5, pages.getInt(2));
        assertEquals(0, pages.getInt(3));
        assertEquals(15, book.searchText(new String[]{"نماز"}, new String[]{}, true, true).getCount());

        // With the OR flag, each of the 8 rows holds at least one of the two words in its text
        // column, column 1.
        Cursor either = book.searchText(new String[]{"تیمم", "اذان"}, new String[]{}, false, false);
        assertEquals(8, either.getCount());
        while (either.moveToNext()) {
            String text = either.getString(1);
            assertTrue(text, text.contains("تیمم") || text.contains("اذان"));
        }
        // A phrase found nowhere gives an empty cursor rather than null.
        assertEquals(0, book.queryTextInfo(new String[]{"لفظ جو کہیں نہیں"}, new String[]{}, true).getCount());
    }

    @Test
    public void aBookmarkIsAddedListedAndDeleted() {
        // The id passed to the constructor is 0, and the database assigns the real one, which
        // deleteBookmark then takes.
        assertTrue(book.addBookmark(new Bookmark(0, "پہلا", 2, 4, "")));
        List<Bookmark> saved = new ArrayList<>(book.getBookmarks());
        assertEquals(1, saved.size());
        assertEquals("پہلا", saved.get(0).getNote());
        assertEquals(2, saved.get(0).getJildNumber());
        assertEquals(4, saved.get(0).getPageNumber());
        assertTrue(book.deleteBookmark(saved.get(0).getId()));
        assertEquals(0, book.getBookmarks().size());
    }
}
