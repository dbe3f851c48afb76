/*
 * Drives the bookmark list, the index tree and the treatise list through AppTest's open, tap and
 * started helpers. It checks what each screen lists, which reading intent a tap starts, and what
 * the reader then shows. Tree nodes are found on screen by their text, and the tree itself is read
 * from its fragment's rootNode field.
 */
package com.mirotix.soft.fatawarizwiyav2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mirotix.soft.fatawarizwiyav2.Views.BookmarksViewActivity;
import com.mirotix.soft.fatawarizwiyav2.Views.IndexTreeView.IndexTreeItem;
import com.mirotix.soft.fatawarizwiyav2.Views.IndexTreeView.IndexTreeViewActivity;
import com.mirotix.soft.fatawarizwiyav2.Views.ReadingActvity;
import com.mirotix.soft.fatawarizwiyav2.Views.RisalaActivity;
import com.unnamed.b.atv.model.TreeNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import app.datasource.DataSourceDB;
import app.model.AppConfig;
import app.model.Bookmark;
import app.model.DatabaseHelper;
import app.text.PrefsUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ListsTest extends AppTest {

    /**
     * The same application the screens run in, so bookmarks and settings saved through it reach
     * them.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * performItemClick needs a row view, so the adapter builds a new one and the position also
     * serves as the id. Idling then runs what the click posts, such as the dialog.
     */
    private static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    /**
     * The reader's main text view.
     */
    private static String readerText(Activity reader) {
        return ((TextView) reader.findViewById(R.id.textView)).getText().toString();
    }

    @Test
    public void bookmarksAreListedReadAndRemoved() {
        BookmarksViewActivity bookmarks = open(BookmarksViewActivity.class);
        ListView list = bookmarks.getListView();
        // With no bookmarks, the list holds a single "Empty" string instead of Bookmark rows.
        assertEquals("Empty", list.getAdapter().getItem(0));

        DataSourceDB book = new DataSourceDB(context);
        // The screen is opened again after the bookmarks are added, so they appear in its list.
        book.addBookmark(new Bookmark(0, "مسح", 1, 4, ""));
        book.addBookmark(new Bookmark(0, "اذان", 2, 1, ""));
        bookmarks = open(BookmarksViewActivity.class);
        list = bookmarks.getListView();
        // Rows keep the order the bookmarks were added in, and row 0 shows the first one's note,
        // jild and page.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("مسح", ((TextView) row.findViewById(R.id.tvBookmarkTitle)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.tvBookmarkJild)).getText().toString());
        assertEquals("4", ((TextView) row.findViewById(R.id.tvBookmarkPage)).getText().toString());

        // A row tap opens a dialog. Its positive button starts the reader on that bookmark's jild
        // 1, page 4.
        tapRow(list, 0);
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        ReadingActvity reader = open(ReadingActvity.class, started(bookmarks, ReadingActvity.class));
        assertTrue(readerText(reader).contains("موزوں پر مسح"));

        // The negative button deletes the bookmark, after which the screen's list view is read
        // again.
        tapRow(list, 0);
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        list = bookmarks.getListView();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("اذان", ((Bookmark) list.getAdapter().getItem(0)).getNote());
        tapRow(list, 0);
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        // Deleting the last bookmark brings back the single "Empty" item.
        assertEquals("Empty", bookmarks.getListView().getAdapter().getItem(0));
    }

    /**
     * Reads the private rootNode field by reflection from the fragment in R.id.container.
     */
    private static TreeNode tree(IndexTreeViewActivity screen) {
        return ReflectionHelpers.getField(screen.getFragmentManager().findFragmentById(R.id.container), "rootNode");
    }

    /**
     * The index numbers of the node's direct children, in their order.
     */
    private static List<String> titles(TreeNode node) {
        List<String> titles = new ArrayList<>();
        for (TreeNode child : node.getChildren()) {
            titles.add(((IndexTreeItem) child.getValue()).indexNumber);
        }
        return titles;
    }

    /**
     * The row that shows the text, found on the screen.
     */
    private static View row(View view, String text) {
        // Matches by the node_value id and the exact text, and returns its parent, the row that
        // also holds arrow_icon.
        if (view instanceof TextView && view.getId() == R.id.node_value && text.equals(((TextView) view).getText().toString())) {
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Gives null when no row matches, and tapNode turns that into a failed assertion naming
        // the text.
        return null;
    }

    private static void tapNode(Activity screen, String text) {
        View view = row(screen.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        // Climbs from the row to the first ancestor with a click listener, since the row itself
        // may not take the tap.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    @Test
    public void theCurrentJildsIndexTreeExpandsAndOpensAnEntrysPage() {
        // A saved jild of "1" limits the folders to that jild.
        PrefsUtil.saveSetting(context, AppConfig.jildKey, "1");
        IndexTreeViewActivity screen = open(IndexTreeViewActivity.class);
        TreeNode root = tree(screen);
        // The root has 31 children, one for each jild. Only child 1, the saved jild, gets folders:
        // two-part numbers, each holding the three-part numbers under it. Child 0 stays a leaf.
        assertEquals(31, root.getChildren().size());
        // only the saved jild's folders: its two-part numbers, each holding the numbers it starts
        TreeNode jild = root.getChildren().get(1);
        assertEquals(List.of("2.1", "2.2", "2.3"), titles(jild));
        assertEquals(List.of("2.2.1", "2.2.2"), titles(jild.getChildren().get(1)));
        assertTrue(root.getChildren().get(0).isLeaf());

        // Tapping a row's arrow_icon expands that node, then the chapter under it is expanded the
        // same way.
        tap(row(screen.getWindow().getDecorView(), "جلد 1.2").findViewById(R.id.arrow_icon));
        assertTrue(jild.isExpanded());
        tap(row(screen.getWindow().getDecorView(), "نجاست کا بیان کا باب").findViewById(R.id.arrow_icon));
        // Tapping a leaf entry starts the reader with currentPage 4 and jild 1 as extras, and the
        // reader shows page 4.
        tapNode(screen, "موزوں پر مسح");
        Intent reading = started(screen, ReadingActvity.class);
        assertEquals(4, reading.getIntExtra("currentPage", 0));
        assertEquals(1, reading.getIntExtra("jild", -1));
        ReadingActvity reader = open(ReadingActvity.class, reading);
        assertEquals("4", ((TextView) reader.findViewById(R.id.btnTitleSoftPage)).getText().toString());
        assertTrue(readerText(reader).contains("موزوں پر مسح"));

        // A second tap on the same arrow collapses the node.
        tap(row(screen.getWindow().getDecorView(), "جلد 1.2").findViewById(R.id.arrow_icon));
        assertTrue(!jild.isExpanded());
        // a jild's own row opens that jild
        tapNode(screen, "جلد 1.1");
        assertEquals(0, started(screen, ReadingActvity.class).getIntExtra("jild", -1));
    }

    @Test
    public void theWholeIndexTreeHoldsEveryJildsFolders() {
        // With a null jild setting, the tree loads the folders of every jild.
        PrefsUtil.saveSetting(context, AppConfig.jildKey, null);
        // Adding "3.10" to jild 2 shows that folders are ordered by text: "3.10" falls between
        // "3.1" and "3.2", not after "3.3".
        new DatabaseHelper(context).getWritableDatabase().execSQL(
                "INSERT INTO IndexContainer (IndexNumber, indexText, jildNumber) VALUES (?, ?, ?)", new Object[]{"3.10", "نماز جمعہ", 2});
        TreeNode root = tree(open(IndexTreeViewActivity.class));
        assertEquals(List.of("1.1", "1.2", "1.3"), titles(root.getChildren().get(0)));
        assertEquals(List.of("2.1", "2.2", "2.3"), titles(root.getChildren().get(1)));
        assertEquals(List.of("3.1", "3.10", "3.2", "3.3"), titles(root.getChildren().get(2)));
        assertEquals(List.of("3.1.1", "3.1.2"), titles(root.getChildren().get(2).getChildren().get(0)));
        // Child 3 is a leaf because the fourth jild has no index rows.
        assertTrue(root.getChildren().get(3).isLeaf());
    }

    @Test
    public void screensClosedWhileLoadingLetGoOfTheirDialogAndLoadAgain() {
        // Background loads are collected here instead of run, so they are still pending while the
        // screens are recreated or destroyed.
        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ActivityController<IndexTreeViewActivity> index = Robolectric.buildActivity(IndexTreeViewActivity.class).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        // Recreating the screen hides the old loading dialog. Running the held loads afterwards
        // still fills the new instance's tree with 31 nodes.
        index.recreate();
        assertFalse(loading.isShowing());
        loads.forEach(Runnable::run);
        ShadowLooper.idleMainLooper();
        assertEquals(31, tree(index.get()).getChildren().size());

        ActivityController<RisalaActivity> treatises = Robolectric.buildActivity(RisalaActivity.class).setup();
        loading = ShadowDialog.getLatestDialog();
        // Destroying the treatise screen hides its dialog, and a load run afterwards leaves its
        // list with no adapter.
        treatises.pause().stop().destroy();
        assertFalse(loading.isShowing());
        loads.forEach(Runnable::run);
        ShadowLooper.idleMainLooper();
        assertNull(((ListView) treatises.get().findViewById(R.id.listView)).getAdapter());
    }

    @Test
    public void theTreatisesAreListedAndATapOpensOne() {
        RisalaActivity treatises = open(RisalaActivity.class);
        ListView list = treatises.findViewById(R.id.listView);
        // Three treatises are listed, and each row shows the entry's text.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("رسالہ طہارت کا بیان", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        // Tapping row 2 passes jildNumber 2 and pageNumber 2, and the reader opens on that
        // treatise.
        tapRow(list, 2);
        Intent reading = started(treatises, ReadingActvity.class);
        assertEquals(2, reading.getIntExtra("jildNumber", -1));
        assertEquals(2, reading.getIntExtra("pageNumber", 0));
        assertTrue(readerText(open(ReadingActvity.class, reading)).contains("رسالہ اوقات نماز"));
    }
}
