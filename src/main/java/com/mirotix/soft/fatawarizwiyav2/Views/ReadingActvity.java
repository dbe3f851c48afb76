/*
 * Shows one page at a time from a multi-volume text held in the database behind DataSourceDB,
 * styled by each row's type code, with page turns by horizontal swipe, a go-to-page dialog,
 * bookmarks, a volume list and links to other screens. onCreate copies the database file from the
 * assets when it is absent, binds the views, wires the listeners and starts LoadStateTask, which
 * loads the fonts and then reads the incoming intent to pick the first page. Every later change of
 * page sets pageNumber, jildNumber, viewId and a few one-shot flags, then calls renderCurrentPage.
 * That method picks its data source from those flags in a fixed priority, builds the text with
 * buildText or takes a stored search hit, and fills the header buttons. After each render, viewId
 * is saved as the intent preference "lastVisitedID", which is the value the fallback branch reads
 * on a later render.
 */
package com.mirotix.soft.fatawarizwiyav2.Views;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.navigation.NavigationView;
import com.mirotix.soft.fatawarizwiyav2.R;
import com.mirotix.soft.fatawarizwiyav2.Views.IndexTreeView.IndexTreeViewActivity;

import app.datasource.DataSourceDB;
import app.io.StreamCopier;
import app.model.AppConfig;
import app.model.Bookmark;
import app.model.PageModel;
import app.text.PrefsUtil;
import app.text.SearchHit;
import app.text.SearchUtils;
import app.text.TypefaceStyleSpan;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ReadingActvity extends AppCompatActivity {

    String logTag = "ReadingAct";
    Context context;
    /**
     * Current page within the current jild, starting at 1; previousPage keeps it from dropping
     * from 1 to 0, and nextPage raises it with no upper bound checked here.
     */
    int pageNumber = 1;
    /**
     * Current jild; set from the tapped list position, from intent extras, or from the row found
     * by id in renderCurrentPage's fallback branch.
     */
    int jildNumber = 0;
    EditText contentText;
    Button titleJildButton, bookPageButton, softPageButton;
    ScrollView scrollView;
    private NavigationView navigationPanel;
    ListView menuList;
    ImageView collapseButton;
    LinearLayout collapseLayout;
    LinearLayout upperShelf;
    FloatingActionMenu fabMenu;
    FloatingActionButton settingsFab, indexTreeFab, allIndexTreeFab, rasailFab, bookmarkFab;
    /**
     * Row id of the page shown. buildText overwrites it with the id of each entry it reads, and
     * renderCurrentPage saves it as "lastVisitedID".
     */
    int viewId = 1;
    /**
     * Request code for the settings screen; onActivityResult compares against it to decide whether
     * to recreate the activity.
     */
    int settingsRequestCode = 0;
    /**
     * Null until DatabaseCopyTask finishes; then it holds whether the database file exists after
     * the copy attempt.
     */
    Boolean dbCopied;
    DataSourceDB database;
    /**
     * Search hits consulted in renderCurrentPage's live branch; the list is synchronized because
     * it is created for sharing, and it starts empty in initDataSources.
     */
    List<SearchHit> liveItems;
    /**
     * Loaded off the UI thread by LoadStateTask, so both stay null until its doInBackground has
     * run.
     */
    Typeface urduFont, arabicFont;
    int selectedPosition = 0;
    /**
     * Turns on search-word highlighting in renderCurrentPage; the incoming intent sets it and
     * every page turn clears it, so only the first page shown gets highlighted.
     */
    Boolean highlightEnabled = false;
    private int topPadding = 0;
    private int leftPadding = 0;
    private int ayatFontSize;
    /**
     * Display toggles read by buildText; renderCurrentPage forces both to true while a search type
     * is stored, and otherwise reloads them from settings.
     */
    private Boolean showArabic = true;
    private Boolean showReferences = true;
    /**
     * While true, renderCurrentPage skips the live branch unless a search type is stored or
     * bookmarkMode is on, and falls through to the last-visited-id branch; page turns and the
     * go-to dialog set it to false.
     */
    Boolean liveCheckPending = true;
    private GestureDetector gestureDetector;
    /**
     * One-shot flag set by LoadStateTask for an index search; renderCurrentPage clears it after
     * using it.
     */
    private boolean indexSearchPending;
    /**
     * Drawable resource id kept as a long; applyPadding casts it back to int. applyTextSettings
     * replaces the default here with the stored "borderID" or border_plain.
     */
    long borderId = R.drawable.border_1;
    /**
     * One-shot flag set by a tap on the jild list; it routes the next render to getFirstPageTexts
     * and is then cleared.
     */
    private boolean startPageRequested = false;
    private int listPageIndex = 0;
    /**
     * Set from the intent and never cleared, so every later render, page turns included, takes the
     * index-tree branch and looks up viewId again from jild and page.
     */
    private boolean fromIndexTree = false;
    /**
     * Set only for an intent of type "bookmark"; while true, renderCurrentPage takes the live
     * branch.
     */
    boolean bookmarkMode = false;

    // styles each entry by its type code; the first matching type is used
    private Spannable buildText(List<PageModel> result) {
        // Starts the timer that logElapsed reports at the end of the method.
        SearchUtils.resetTimer();
        // The list starts with an empty spannable, so the concat below always gets at least one
        // element; an empty result gives empty text.
        Spannable plainFinal = new SpannableString("");
        List<Spannable> textList = new ArrayList<>();
        textList.add(plainFinal);
        int i = 0;
        String viewText;
        for (i = 0; i < result.size(); i++) {
            // viewId follows the loop, so once the loop ends it holds the id of the last entry,
            // whether or not that entry was shown.
            viewId = result.get(i).getId();
            // An "a" entry with showArabic off matches none of the later checks, so it adds no
            // text. Note that "a" replaces the "newLine" marker with one line break, while the
            // other types use two.
            if (result.get(i).getType().equals("a") && showArabic) {
                // Each entry is prefixed with two line breaks, which separate it from the entry
                // before.
                viewText = ("\n\n" + result.get(i).getText()).replace("newLine", "\n");
                Spannable plainSpannable = new SpannableString(viewText);
                try {
                    plainSpannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, plainSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    plainSpannable.setSpan(new TypefaceStyleSpan("", arabicFont), 0, plainSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textList.add(plainSpannable);
                    // The continue skips the remaining type checks. If setting a span throws, the
                    // catch swallows it and the entry is tested against the checks that follow.
                    continue;
                } catch (Exception ex) {
                }
            }

            if (result.get(i).getType().equals("u")) {
                viewText = ("\n\n" + result.get(i).getText()).replace("newLine", "\n\n");
                Spannable plainSpannable = new SpannableString(viewText);
                try {
                    plainSpannable.setSpan(new ForegroundColorSpan(Color.BLUE), 0, plainSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    plainSpannable.setSpan(new TypefaceStyleSpan("", urduFont), 0, plainSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textList.add(plainSpannable);
                    continue;
                } catch (Exception ex) {
                }
            }
            // Example: entries [h with id 5, t with id 6] and showReferences off give "\n\n" plus
            // the h text in the fixed hex colour with the Arabic font; the t entry is dropped, and
            // viewId ends as 6.
            if (result.get(i).getType().equals("h")) {
                viewText = ("\n\n" + result.get(i).getText()).replace("newLine", "\n\n");
                Log.d(logTag, "showing arabic" + viewText);
                Spannable plainSpannable = new SpannableString(viewText);
                try {
                    plainSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#006400")), 0, plainSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    plainSpannable.setSpan(new TypefaceStyleSpan("", arabicFont), 0, plainSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textList.add(plainSpannable);
                    continue;
                } catch (Exception ex) {
                }
            }
            // An "s" entry is settled here: it is dropped by the continue when showArabic is off,
            // and otherwise styled in purple with the Arabic font. It reaches the later "s" checks
            // only if styling throws.
            if (result.get(i).getType().equals("sc") || result.get(i).getType().equals("s")) {
                if (!showArabic) {
                    continue;
                }
                viewText = ("\n\n" + result.get(i).getText()).replace("newLine", "\n\n");
                Spannable plainSpannable = new SpannableString(viewText);
                try {
                    plainSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#9400D3")), 0, plainSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    plainSpannable.setSpan(new TypefaceStyleSpan("", arabicFont), 0, plainSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textList.add(plainSpannable);
                    continue;
                } catch (Exception ex) {
                }
            }
            // "qc" and "q" entries are shown whatever the toggles are, with the same colour and
            // Arabic font as "sc"; "uc" below uses the Urdu font instead.
            if (result.get(i).getType().equals("qc") || result.get(i).getType().equals("s")) {
                viewText = ("\n\n" + result.get(i).getText()).replace("newLine", "\n\n");
                Spannable plainSpannable = new SpannableString(viewText);
                try {
                    plainSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#9400D3")), 0, plainSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    plainSpannable.setSpan(new TypefaceStyleSpan("", arabicFont), 0, plainSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textList.add(plainSpannable);
                    continue;
                } catch (Exception ex) {
                }
            }
            if (result.get(i).getType().equals("q") || result.get(i).getType().equals("s")) {
                viewText = ("\n\n" + result.get(i).getText()).replace("newLine", "\n\n");
                Spannable plainSpannable = new SpannableString(viewText);
                try {
                    plainSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#9400D3")), 0, plainSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    plainSpannable.setSpan(new TypefaceStyleSpan("", arabicFont), 0, plainSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textList.add(plainSpannable);
                    continue;
                } catch (Exception ex) {
                }
            }
            if (result.get(i).getType().equals("uc") || result.get(i).getType().equals("s")) {
                viewText = ("\n\n" + result.get(i).getText()).replace("newLine", "\n\n");
                Spannable plainSpannable = new SpannableString(viewText);
                try {
                    plainSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#9400D3")), 0, plainSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    plainSpannable.setSpan(new TypefaceStyleSpan("", urduFont), 0, plainSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textList.add(plainSpannable);
                    continue;
                } catch (Exception ex) {
                }
            }
            // Reference entries appear in red with the Urdu font only while showReferences is on;
            // with it off they add no text.
            if (result.get(i).getType().equals("t") && showReferences) {
                viewText = ("\n\n" + result.get(i).getText()).replace("newLine", "\n\n");
                Spannable plainSpannable = new SpannableString(viewText);
                try {
                    plainSpannable.setSpan(new ForegroundColorSpan(Color.RED), 0, plainSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    plainSpannable.setSpan(new TypefaceStyleSpan("", urduFont), 0, plainSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textList.add(plainSpannable);
                    continue;
                } catch (Exception ex) {
                }
            }
            if (result.get(i).getType().equals("ac") && showArabic) {
                viewText = ("\n\n" + result.get(i).getText()).replace("newLine", "\n\n");
                Spannable plainSpannable = new SpannableString(viewText);
                try {
                    plainSpannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, plainSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    plainSpannable.setSpan(new TypefaceStyleSpan("", arabicFont), 0, plainSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textList.add(plainSpannable);
                    continue;
                } catch (Exception ex) {
                }
            }
            if (result.get(i).getType().equals("s") && showArabic) {
                viewText = ("\n\n" + result.get(i).getText()).replace("newLine", "\n\n");
                Spannable plainSpannable = new SpannableString(viewText);
                try {
                    plainSpannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, plainSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    plainSpannable.setSpan(new TypefaceStyleSpan("", arabicFont), 0, plainSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textList.add(plainSpannable);
                    continue;
                } catch (Exception ex) {
                }

            }
            // Reached only by entries that no branch took or whose styling threw; such an entry
            // adds no text but still sets viewId.
            viewId = result.get(i).getId();
        }
        SearchUtils.logElapsed("rendering text");
        Log.d("_info", "ID = " + viewId);
        Log.d("_info", "ID =  __");
        // The pieces are joined in order with TextUtils.concat, which keeps their spans, and the
        // result is wrapped as one Spannable for the EditText.
        CharSequence[] array = SearchUtils.toSpannableArray(textList);
        return new SpannableString(TextUtils.concat(array));
    }

    // copies the database from the assets when it is not on the file system yet
    private synchronized void copyDatabaseIfMissing() {
        // The check and the copy use a fixed absolute path. When the file is absent, the copy runs
        // on a background thread and this method returns at once, so onCreate goes on before the
        // copy ends.
        if (!SearchUtils.fileExists("/data/data/com.example.books.fatawarizwiyav2/databases/Fatawa.db")) {
            new DatabaseCopyTask().execute((Object[]) null);
        } else {
            Log.i("_file", "db file exists at /data/data/com.example.books.fatawarizwiyav2/databases/Fatawa.db");
        }
    }

    private void loadDisplayPrefs() {
        // Settings are stored as strings; Boolean.parseBoolean gives true only for "true" in any
        // case, so any other stored value turns the toggle off.
        showArabic = Boolean.parseBoolean(PrefsUtil.getSetting(context, "showArabic", "true"));
        showReferences = Boolean.parseBoolean(PrefsUtil.getSetting(context, "showRef", "true"));
    }

    private void setupListeners() {
        // A tap on the page text only closes the navigation panel.
        contentText.setOnClickListener(this::onContentClick);
        collapseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike toggleUpperShelf, this button also shows or hides the floating action
                // menu together with the shelf.
                if (upperShelf.getVisibility() == View.GONE) {
                    upperShelf.setVisibility(View.VISIBLE);
                    collapseButton.setImageResource(R.drawable.ic_expand_less_black_24dp);
                    fabMenu.showMenu(true);
                } else {
                    upperShelf.setVisibility(View.GONE);
                    collapseButton.setImageResource(R.drawable.ic_expand_more_black_24dp);
                    fabMenu.hideMenu(true);
                }
            }
        });
        bookmarkFab.setOnClickListener(this::showBookmarkDialog);
        settingsFab.setOnClickListener(this::openSettings);
        indexTreeFab.setOnClickListener(this::openIndexTree);
        allIndexTreeFab.setOnClickListener(this::openAllIndexTree);
        rasailFab.setOnClickListener(this::openRisala);
        collapseLayout.setOnClickListener(this::toggleUpperShelf);
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideNavigation(true);
                // A fixed placeholder string stays in the text until renderCurrentPage replaces
                // it.
                contentText.setText("\u0644\u0648\u0688 \u06c1\u0648 \u0631\u06c1\u0627 \u06c1\u06d2");
                // The list position is used as the jild number and as the index for
                // getFirstPageTexts, which loads page 1.
                jildNumber = position;
                pageNumber = 1;
                selectedPosition = position;
                // startPageRequested yields to indexSearchPending in renderCurrentPage, which is
                // cleared once used, so normally this tap loads getFirstPageTexts(position).
                startPageRequested = true;
                listPageIndex = selectedPosition;
                renderCurrentPage();
            }
        });
        softPageButton.setOnClickListener(this::showGotoPageDialog);
        titleJildButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNavigation();
            }
        });
        // dispatchTouchEvent uses gestureDetector on every touch, so it has to exist before
        // touches arrive; onCreate sets it up here before initView.
        setupGestures();
    }


    private void setupGestures() {
        GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                Log.i("_events", "onDoubleTap");
                // A double tap anywhere toggles the floating action menu.
                if (fabMenu.isShown()) {
                    fabMenu.hideMenu(true);
                } else {
                    fabMenu.showMenu(true);
                }
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onDown(MotionEvent e) {
                Log.i("_events", "onDown");
                // Returning true claims each down event, so the detector goes on to report flings
                // and double taps for the same gesture.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                boolean result = false;
                try {
                    // Example: diffX 150, diffY 40, velocityX 300 is horizontal and clears both
                    // thresholds of 100; diffX is positive, so it calls nextPage. With diffX of
                    // -150 the same fling calls previousPage. A value of exactly 100 fails, since
                    // both tests are strict.
                    float diffY = e2.getY() - e1.getY();
                    float diffX = e2.getX() - e1.getX();
                    // only horizontal swipes change the page
                    if (Math.abs(diffX) > Math.abs(diffY)) {
                        if (Math.abs(diffX) > 100 && Math.abs(velocityX) > 100) {
                            if (diffX > 0) {

                                nextPage();
                            } else {
                                previousPage();
                            }
                        }
                    }
                    // Any fling that throws nothing returns true, even one too short or too
                    // vertical to turn the page; an exception while reading the events is printed
                    // and gives false.
                    result = true;
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                return result;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Log.i("_events", "onSingleTapConfirmed");
                return super.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Log.i("_events", "onSingleTapUp");
                return super.onSingleTapUp(e);
            }
        };
        gestureDetector = new GestureDetector(this, gestureListener);
    }

    private String getJildTitle(String jildLabel) {
        // The label comes from the first row of the rendered page, and the resulting title is
        // shown on titleJildButton.
        int jild = SearchUtils.parseIntOrNegative(jildLabel);
        return SearchUtils.getBookTitle(jild);
    }

    private void hideNavigation(Boolean anim) {
        // The panel is hidden at once; with anim true the slide-out animation is attached
        // afterwards, and with false it simply disappears.
        navigationPanel.setVisibility(View.GONE);
        if (anim) {
            Animation anim1 = AnimationUtils.loadAnimation(context, R.anim.push_right_out);
            navigationPanel.setAnimation(anim1);
        }
    }

    private void initDataSources() {
        database = new DataSourceDB(context);
        liveItems = Collections.synchronizedList(new ArrayList<>());
        // Clears the stored jild key on each creation; openIndexTree writes it again before going
        // to the index tree.
        PrefsUtil.saveSetting(context, AppConfig.jildKey, null);
    }

    private void bindViews() {
        contentText = findViewById(R.id.textView);
        Button btnNext = findViewById(R.id.btn_next);
        Button btnPrev = findViewById(R.id.btn_prev);
        scrollView = findViewById(R.id.scrollview);
        navigationPanel = findViewById(R.id.navigationRight);
        titleJildButton = findViewById(R.id.btn_title_jild);
        softPageButton = findViewById(R.id.btnTitleSoftPage);
        bookPageButton = findViewById(R.id.btnTitleBookPage);
        menuList = findViewById(R.id.list_menu_itemsRight);
        collapseButton = findViewById(R.id.btnCollapse);
        upperShelf = findViewById(R.id.upperShelf);
        collapseLayout = findViewById(R.id.layoutCollapse);
        fabMenu = findViewById(R.id.fab);
        settingsFab = findViewById(R.id.fbtnGoTOSettings);
        indexTreeFab = findViewById(R.id.fbtnGoTOIndexTree);
        allIndexTreeFab = findViewById(R.id.fbtnGoTOAllIndexTree);
        rasailFab = findViewById(R.id.fbtnGoTORasailAct);
        bookmarkFab = findViewById(R.id.fbtnBm);


    }

    private void onContentClick(View view) {
        hideNavigation(false);


    }

    // asks for a bookmark title and stores a bookmark for the current page
    private void showBookmarkDialog(View view) {
        LayoutInflater li = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The go-to layout is reused for the bookmark title; its field is switched to plain text
        // input, since it is also the page-number field.
        View fabWindowLayout = li.inflate(R.layout.goto_window, null);
        final EditText titleEditText = fabWindowLayout.findViewById(R.id.etAyaNumber);
        titleEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        Button gotoButton = fabWindowLayout.findViewById(R.id.btnGo);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                context);

        alertDialogBuilder.setView(fabWindowLayout);
        final AlertDialog alertD = alertDialogBuilder
                .show();
        // The transparent window background lets the layout's own background show.
        alertD.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        alertD.show();
        gotoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog closes before the title is read. A blank title is replaced with a
                // fixed default string.
                alertD.dismiss();
                String title = titleEditText.getText().toString().trim();
                if (SearchUtils.isBlank(title)) {
                    title = "\u062d\u0648\u0627\u0644\u06c1";
                }
                // jildNumber and pageNumber are read at the moment of the click, so the bookmark
                // records the page shown then.
                Bookmark newBookmark = new Bookmark(0, title, jildNumber, pageNumber, "");
                database.addBookmark(newBookmark);
            }
        });
    }

    private void openSettings(View view) {
        Intent i = new Intent(context, ViewSettings.class);
        // The result comes back in onActivityResult, which recreates this activity so that changed
        // settings take effect.
        startActivityForResult(i, settingsRequestCode);
    }

    private void openIndexTree(View view) {
        Intent i = new Intent(context, IndexTreeViewActivity.class);
        startActivity(i);
        // The two index-tree buttons differ only in what they store under AppConfig.jildKey: the
        // current jild here, null in openAllIndexTree. Both finish this activity.
        PrefsUtil.saveSetting(context, AppConfig.jildKey, "" + jildNumber);
        finish();

    }

    private void openAllIndexTree(View view) {
        Intent i = new Intent(context, IndexTreeViewActivity.class);
        startActivity(i);
        PrefsUtil.saveSetting(context, AppConfig.jildKey, null);
        finish();


    }

    private void openRisala(View view) {
        Intent i = new Intent(context, RisalaActivity.class);
        // This activity is not finished, so going back returns to the page being read.
        startActivity(i);
    }


    private void toggleUpperShelf(View view) {
        // Toggles only the shelf and its icon; the collapse button's own listener also toggles the
        // floating action menu.
        if (upperShelf.getVisibility() == View.GONE) {
            upperShelf.setVisibility(View.VISIBLE);
            collapseButton.setImageResource(R.drawable.ic_expand_less_black_24dp);
        } else {
            upperShelf.setVisibility(View.GONE);
            collapseButton.setImageResource(R.drawable.ic_expand_more_black_24dp);
        }
    }

    private void showGotoPageDialog(View view) {
        LayoutInflater li = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View fabWindowLayout = li.inflate(R.layout.goto_window, null);
        final EditText pageEditText = fabWindowLayout.findViewById(R.id.etAyaNumber);
        // The same range string goes both into the field's hint and into this label.
        TextView pageRange = fabWindowLayout.findViewById(R.id.tvAya);
        Button gotoButton = fabWindowLayout.findViewById(R.id.btnGo);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                context);

        alertDialogBuilder.setView(fabWindowLayout);

        final AlertDialog alertD = alertDialogBuilder
                .show();
        alertD.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // The range comes from getNextPageNumber: with 501 the hint and the label read "1 - 500".
        int maxInput = database.getNextPageNumber(jildNumber);
        pageEditText.setHint(String.format("%d - %d", 1, maxInput - 1));
        Log.i("_show", "Total pages " + maxInput);
        pageRange.setText(String.format("%d - %d", 1, maxInput - 1));
        alertD.show();
        gotoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertD.dismiss();
                String pageText = pageEditText.getText().toString().trim();
                // TextUtils.isDigitsOnly returns true for an empty string, so empty input is
                // turned away first.
                int page = SearchUtils.parseIntOrNegative(pageText);
                if (!pageText.isEmpty() && TextUtils.isDigitsOnly(pageText)) {
                    try {
                        // No range check is made; the page is rendered with the number as typed.
                        // Like a page turn, it reads the typed page rather than the last visited one.
                        liveCheckPending = false;
                        // Which branch renderCurrentPage takes still depends on the other flags;
                        // with fromIndexTree set, for example, the index-tree branch wins.
                        pageNumber = page;
                        renderCurrentPage();
                    } catch (Exception e) {

                    }
                } else {
                    // Input with a sign or with characters other than digits inside it is turned
                    // down here; spaces at either end were removed by trim.
                    Toast.makeText(context, "Invalid Input", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // copies the database file from the assets to the databases folder
    private class DatabaseCopyTask extends AsyncTask<Object, Object, Object> {


        @Override
        protected Object doInBackground(Object... params) {
            try {
                Log.i("_file", "copyig file to " + " /data/data/com.example.books.fatawarizwiyav2/databases/Fatawa.db");
                File f = new File("/data/data/com.example.books.fatawarizwiyav2/databases/Fatawa.db");
                AssetManager assetManager = context.getAssets();
                InputStream inputStream = assetManager.open("Fatawa.db");
                StreamCopier.copyToFile(inputStream, f);
            } catch (Exception ex) {
                Log.i("_file", ex.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            Log.i("_file", "file copied to sd data folder");
            String s = "/data/data/com.example.books.fatawarizwiyav2/databases/Fatawa.db";
            if (SearchUtils.fileExists(s)) {
                Log.i("_file", "file Exists at /data/data/com.example.books.fatawarizwiyav2/databases/Fatawa.db");
            } else {
                Log.i("_file", "file not Exists at /data/data/com.example.books.fatawarizwiyav2/databases/Fatawa.db");
            }
            // dbCopied reports whether the file exists after the attempt, not whether the copy
            // itself ran without error.
            dbCopied = SearchUtils.fileExists(s);
        }
    }

    private void renderCurrentPage() {
        SearchUtils.resetTimer();
        Spannable liveContent = new SpannableString("");
        // Scrolls to the top and puts up the placeholder before the data is loaded, so the view
        // does not keep the old page while this method runs.
        scrollView.scrollTo(0, 0);
        contentText.setText("\u0644\u0648\u0688 \u06c1\u0648 \u0631\u06c1\u0627 \u06c1\u06d2");
        List<PageModel> data = new ArrayList<>();
        Boolean isLive = false;
        // The branches run in priority order: index search, start page from the list, index tree,
        // live/search/bookmark, and finally the last visited id.
        if (indexSearchPending) {
            if (AppConfig.debugMode)
                Toast.makeText(context, "is index search", Toast.LENGTH_SHORT).show();
            data = database.getTextsByPageAndJild(pageNumber, jildNumber);
            indexSearchPending = false;

        } else if (startPageRequested) {
            if (AppConfig.debugMode)
                Toast.makeText(context, "no search", Toast.LENGTH_SHORT).show();
            data = database.getFirstPageTexts(listPageIndex);
            startPageRequested = false;
        } else if (fromIndexTree) {
            // The start row id for this jild and page replaces viewId, and the page is then read
            // from that row.
            viewId = database.getStartId(jildNumber, pageNumber);
            data = database.getTextsByPageJildAndId(pageNumber, jildNumber, viewId);
        } else if (!liveCheckPending || !PrefsUtil.getIntentPref(context, "searchType").isEmpty() || bookmarkMode) {
            if (AppConfig.debugMode)
                Toast.makeText(context, "live data list size = " + liveItems.size(), Toast.LENGTH_SHORT).show();
            liveCheckPending = false;
            // Each hit whose page equals pageNumber replaces data and liveContent, so the last
            // match wins; only the page is compared, not the jild. Example: hits on pages 3, 7 and
            // 7 with pageNumber 7 leave the third hit's match and text.
            for (Iterator<SearchHit> iterator = liveItems.iterator(); iterator.hasNext(); ) {
                SearchHit hit = iterator.next();
                if (hit.getMatch().getPageNumber() == pageNumber) {
                    data = new ArrayList<>();
                    data.add(hit.getMatch());
                    liveContent = hit.getText();
                    isLive = true;
                    Log.d(logTag, "_live :  match for live page =" + hit.getMatch().getPageNumber() + " current page = " + pageNumber);
                    if (AppConfig.debugMode)
                        Toast.makeText(context, "match for page " + pageNumber, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d(logTag, "_live :  no match for live page =" + hit.getMatch().getPageNumber() + " current page = " + pageNumber);
                }
            }
            // With no matching hit, the page is read from the database by page, jild and viewId.
            if (data.size() < 1) {
                data = database.getTextsByPageJildAndId(pageNumber, jildNumber, viewId);
            }

        } else {
            // The stored "lastVisitedID" is parsed with 1 as the default. The page and jild of
            // that row then replace the current pageNumber and jildNumber.
            viewId = SearchUtils.parseIntOrDefault(PrefsUtil.getIntentPref(context, "lastVisitedID"), 1);
            if (AppConfig.debugMode)
                Toast.makeText(context, "else if in id = " + viewId, Toast.LENGTH_SHORT).show();
            pageNumber = database.getPageInfoById(viewId).getPageNumber();
            jildNumber = database.getPageInfoById(viewId).getJildNumber();
            data = database.getTextsByPageJildAndId(pageNumber, jildNumber, viewId);
        }
        if (data.size() > 0) {
            // While a search type is stored, all content is shown so that the searched words are
            // present; otherwise the saved toggles apply.
            if (!PrefsUtil.getIntentPref(context, "searchType").isEmpty()) {
                showArabic = true;
                showReferences = true;
            } else {
                loadDisplayPrefs();
            }
            // A live hit shows its stored text as is, without buildText.
            if (!isLive) {
                contentText.setText(buildText(data));
            } else {
                Toast.makeText(context, "live data", Toast.LENGTH_SHORT).show();
                contentText.setText(liveContent);
                Toast.makeText(context, "from live data", Toast.LENGTH_SHORT).show();
            }
            // The header buttons take the book page, the page number and the jild title from the
            // first row only.
            bookPageButton.setText(data.get(0).getBookPage());
            softPageButton.setText("" + data.get(0).getPageNumber());
            titleJildButton.setText(getJildTitle(data.get(0).getJildLabel()));

            String searchKey = PrefsUtil.getIntentPref(context, "searchKey");
            String searchType = PrefsUtil.getIntentPref(context, "searchType");
            if (AppConfig.debugMode)
                Toast.makeText(context, searchKey, Toast.LENGTH_SHORT).show();
            // Simple search highlights the one stored key. Advance search splits
            // "searchInputWords" on commas and scrolls to the first word; for "a,b" it highlights
            // both and scrolls to "a". An empty string splits into one empty word.
            if (!searchKey.isEmpty() && highlightEnabled && searchType.equals("simple")) {
                SearchUtils.highlightWord(searchKey, contentText);
                SearchUtils.scrollToWord(scrollView, contentText, searchKey);
                Log.d(logTag, "simple search");
                if (AppConfig.debugMode)
                    Toast.makeText(context, "higlighting", Toast.LENGTH_SHORT).show();
            } else if (highlightEnabled && searchType.equals("advance")) {
                if (AppConfig.debugMode)
                    Toast.makeText(context, "higlighting", Toast.LENGTH_SHORT).show();
                String keys = PrefsUtil.getIntentPref(context, "searchInputWords");
                String[] values = keys.split(",");
                String firstWord = values[0];
                SearchUtils.highlightWords(keys, contentText);
                SearchUtils.scrollToWord(scrollView, contentText, firstWord);
                Log.d(logTag, "advance search");
            }
        } else {
            // With no rows, the placeholder text and the old header buttons stay as they were.
            Toast.makeText(context, "No Data", Toast.LENGTH_SHORT).show();
        }
        hideNavigation(false);
        // viewId here is whatever the chosen branch or buildText left in it; after a live hit,
        // buildText did not run, so it keeps its earlier value.
        PrefsUtil.saveIntentPref(context, "lastVisitedID", "" + viewId);
        SearchUtils.logElapsed("loading page time");
    }

    // loads fonts and the incoming page, fills the jild list and goes full screen
    private void initView() {
        // The task runs in the background, so populateJildList and setFullscreen finish first; the
        // first render happens later, in the task's onPostExecute on the UI thread.
        new LoadStateTask().execute();
        populateJildList();
        setFullscreen();
    }

    private void applyTextSettings() {
        try {
            // A non-numeric stored value throws, and the empty catch then skips the rest,
            // including loadDisplayPrefs, applyFontSize and applyPadding.
            topPadding = Integer.parseInt(PrefsUtil.getSetting(context, "topPadding", "10"));
            leftPadding = Integer.parseInt(PrefsUtil.getSetting(context, "leftPadding", "10"));
            // The stored border is a resource id saved as a string; when none is saved,
            // border_plain is used.
            borderId = Integer.parseInt(PrefsUtil.getSetting(context, "borderID", "" + R.drawable.border_plain));
            ayatFontSize = Integer.parseInt(PrefsUtil.getSetting(context, "ayatFontSize", "20"));
            Integer transFontSize = Integer.parseInt(PrefsUtil.getSetting(context, "transFontSize", "20"));
            Integer tfsFontSize = Integer.parseInt(PrefsUtil.getSetting(context, "tfsFontSize", "20"));
            loadDisplayPrefs();
            applyFontSize();
            applyPadding(scrollView);
        } catch (Exception e) {
        }

    }


    private void populateJildList() {
        // The tapped position becomes jildNumber, not the number at the start of the label.
        // Example: the entry labelled 1 is at position 0, the entry labelled 2 is at position 2,
        // and the last entry, labelled 30, is at position 30.
        List<String> items = new ArrayList<>();
        items.add("1   \u06a9\u062a\u0627\u0628 \u0627\u0644\u0637\u06be\u0627\u0631\u06c1  ");
        items.add("1.2   \u06a9\u062a\u0627\u0628 \u0627\u0644\u0637\u06be\u0627\u0631\u06c1  ");
        items.add("2    \u06a9\u062a\u0627\u0628 \u0627\u0644\u0637\u06be\u0627\u0631\u06c1  ");
        items.add("3    \u06a9\u062a\u0627\u0628 \u0627\u0644\u0637\u06be\u0627\u0631\u06c1  ");
        items.add("4    \u06a9\u062a\u0627\u0628 \u0627\u0644\u0637\u06be\u0627\u0631\u06c1  ");
        items.add("5  \u06a9\u062a\u0627\u0628 \u0627\u0644\u0635\u0644\u0648\u06c1  ");
        items.add("6  \u06a9\u062a\u0627\u0628 \u0627\u0644\u0635\u0644\u0648\u06c1  ");
        items.add("7  \u06a9\u062a\u0627\u0628 \u0627\u0644\u0635\u0644\u0648\u06c1  ");
        items.add("8  \u06a9\u062a\u0627\u0628 \u0627\u0644\u0635\u0644\u0648\u06c1  ");
        items.add("9  \u06a9\u062a\u0627\u0628 \u0627\u0644\u062c\u0646\u0627\u0626\u0632   ");
        items.add("10  \u06a9\u062a\u0627\u0628 \u0627\u0644\u0632\u0651\u06a9\u0648\u06c3   ");
        items.add("11  \u06a9\u062a\u0627\u0628\u064f \u0627\u0644\u0646\u0651\u06a9\u0627\u062d  ");
        items.add("12  \u06a9\u062a\u0627\u0628\u064f \u0627\u0644\u0646\u0651\u06a9\u0627\u062d  ");
        items.add("13  \u06a9\u062a\u0627\u0628 \u0627\u0644\u0637\u0644\u0627\u0642  ");
        items.add("14  \u06a9\u062a\u0627\u0628 \u0627\u0644\u0633\u06cc\u0631   ");
        items.add("15  \u06a9\u062a\u0627\u0628 \u0627\u0644\u0633\u06cc\u0631   ");
        items.add("16   \u06a9\u062a\u0627\u0628 \u0627\u0644\u0634\u0631\u06a9\u06c1  ");
        items.add("17   \u06a9\u062a\u0627\u0628 \u0627\u0644\u0628\u06cc\u0648\u0639  ");
        items.add("18   \u06a9\u062a\u0627\u0628 \u0627\u0644\u0634\u06be\u0627\u062f\u06c1  ");
        items.add("19   \u06a9\u062a\u0627\u0628 \u0627\u0644\u0648\u06a9\u0627\u0644\u06c1  ");
        items.add("20   \u06a9\u062a\u0627\u0628 \u0627\u0644\u063a\u0635\u0628  ");
        items.add("21   \u06a9\u062a\u0627\u0628 \u0627\u0644\u062d\u0638\u0631  ");
        items.add("22   \u06a9\u062a\u0627\u0628 \u0627\u0644\u062d\u0638\u0631  ");
        items.add("23   \u06a9\u062a\u0627\u0628 \u0627\u0644\u062d\u0638\u0631  ");
        items.add("24   \u06a9\u062a\u0627\u0628 \u0627\u0644\u062d\u0638\u0631  ");
        items.add("25   \u06a9\u062a\u0627\u0628 \u0627\u0644\u0645\u062f\u0627\u06cc\u0646\u0627\u062a  ");
        items.add("26   \u06a9\u062a\u0627\u0628 \u0627\u0644\u0641\u0631\u0627\u0626\u0636  ");
        items.add("27   \u06a9\u062a\u0627\u0628 \u0627\u0644\u0634\u062a\u06cc  ");
        items.add("28   \u06a9\u062a\u0627\u0628 \u0627\u0644\u0634\u062a\u06cc  ");
        items.add("29   \u06a9\u062a\u0627\u0628 \u0627\u0644\u0634\u062a\u06cc  ");
        items.add("30   \u0641\u0636\u0627\u0626\u0644 \u0648 \u062e\u0635\u0627\u0626\u0635  ");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this, R.layout.list_item_styled, items);
        menuList.setAdapter(adapter);

    }

    private void applyPadding(View all) {
        // The background is set before the padding because setting a background resource can apply
        // the drawable's own padding, which the next line then overrides.
        all.setBackgroundResource((int) borderId);
        all.setPadding(leftPadding, topPadding, leftPadding, topPadding);
    }

    private void reloadSettings() {
        // Called last in onCreate, once the views it changes are bound.
        applyTextSettings();
    }

    // renders the previous page
    private void previousPage() {
        // Highlighting is cleared, and liveCheckPending is set to false so that the render does
        // not fall back to the last visited id.
        highlightEnabled = false;
        contentText.setText("");
        liveCheckPending = false;
        scrollView.scrollTo(0, 0);
        // Page 1 stays at 1, while page 5 becomes 4.
        if (pageNumber - 1 != 0) {
            pageNumber--;
        }
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_in);
        contentText.setAnimation(anim);
        viewId = viewId - 160;
        renderCurrentPage();
    }

    // renders the next page
    private void nextPage() {
        highlightEnabled = false;
        contentText.setText("");
        liveCheckPending = false;
        scrollView.scrollTo(0, 0);
        // The animation is attached before the render so that the new text slides in.
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_right_in);
        contentText.setAnimation(anim);
        // No upper bound is checked; the page shown depends on what renderCurrentPage gets from
        // the database.
        pageNumber++;
        renderCurrentPage();
    }

    private void applyFontSize() {
        // TextView.setTextSize with a bare number uses scaled pixels (sp).
        contentText.setTextSize(ayatFontSize);

    }

    private void setFullscreen() {
        // Hides the status bar for this window; it is called from initView after the content view
        // is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void showNavigation() {
        // Shows the jild list panel with a slide-in; hideNavigation closes it.
        navigationPanel.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.push_left_in);
        navigationPanel.setAnimation(anim);
    }

    // passes touch events to the gesture detector, see setupGestures
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The views still get the touch through super, but its result is discarded; the gesture
        // detector's result is returned instead.
        super.dispatchTouchEvent(ev);
        return gestureDetector.onTouchEvent(ev);
    }

    // recreates the activity when returning from the settings screen
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // recreate runs onCreate again, which reapplies the settings and renders again from the
        // same intent.
        if (requestCode == settingsRequestCode) {
            recreate();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: context is needed by the copy task and the data source, the views
        // must be bound before listeners and fonts are set on them, and initView's task needs the
        // database and the views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.read_view_1);
        context = this;
        copyDatabaseIfMissing();
        initDataSources();
        bindViews();
        setupListeners();
        initView();
        reloadSettings();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings menu item is consumed without doing anything; the settings screen is opened
        // from the floating button instead.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // loads the fonts, then reads the incoming intent and renders the requested page
    private class LoadStateTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            SearchUtils.resetTimer();
            // The fonts load off the UI thread. AsyncTask makes these writes visible to
            // onPostExecute, which runs on the UI thread and applies them.
            arabicFont = PrefsUtil.loadFont("Al_Mushaf", context);
            urduFont = PrefsUtil.loadFont("nastaleeq", context);
            SearchUtils.logElapsed("loading fonts");
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            contentText.setTypeface(urduFont);
            titleJildButton.setTypeface(arabicFont);
            Intent incomingIntent = getIntent();
            startPageRequested = incomingIntent.getBooleanExtra("startPage", false);
            startPageRequested = false;
            // Defaults apply when the extras are missing: page 1 and jild 0.
            int incomingPage = incomingIntent.getIntExtra("currentPage", 1);
            int incomingJild = incomingIntent.getIntExtra("jild", 0);
            Boolean isIndexSearch = incomingIntent.getBooleanExtra("isIndexSearch", false);
            int id = incomingIntent.getIntExtra("indexID", 0);
            viewId = incomingIntent.getIntExtra("viewID", 0);
            Log.d(logTag, " receiving id = " + viewId);
            Log.d("_intent", "incoming jild = " + incomingJild);
            Log.d("_intent", "incoming incomingPage = " + incomingPage);
            Log.d("_intent", "incoming id = " + id);
            fromIndexTree = incomingIntent.getBooleanExtra("isFromIndexTree", false);
            // Coming from the index tree, the start row id for the incoming jild and page replaces
            // both the index id and viewId.
            if (fromIndexTree) {
                id = database.getStartId(incomingJild, incomingPage);
                viewId = id;
            }
            bookmarkMode = false;
            try {
                // getStringExtra gives null when the extra is missing, so equals throws and the
                // empty catch lets the normal path go on.
                if (incomingIntent.getStringExtra("intentType").equals("bookmark")) {
                    if (AppConfig.debugMode)
                        Toast.makeText(context, "input type bookmark", Toast.LENGTH_SHORT).show();
                    // Bookmarks use their own extra keys. After rendering, the method returns, so
                    // highlightEnabled stays false and the index-search steps are skipped.
                    jildNumber = incomingIntent.getIntExtra("jildNumber", 0);
                    pageNumber = incomingIntent.getIntExtra("pageNumber", 1);
                    bookmarkMode = true;
                    renderCurrentPage();
                    return;
                }
            } catch (Exception e) {
            }
            // Example: indexID 42 mapped to page 15 and jild 3 sets indexSearchPending, so the
            // render below reads getTextsByPageAndJild(15, 3). If the page found is not positive,
            // incomingPage keeps the intent's value.
            if (isIndexSearch) {
                if (AppConfig.debugMode)
                    Toast.makeText(context, "is incoming index search", Toast.LENGTH_SHORT).show();
                if (id > 0) {
                    int page = database.getPageAndJildForId(id).get(0);
                    int jild = database.getPageAndJildForId(id).get(1);
                    Log.d(logTag, "page = " + page + " jild = " + jild);
                    if (page > 0) {
                        incomingPage = page;

                        pageNumber = page;
                        jildNumber = jild;
                        indexSearchPending = true;
                    }
                    if (jild >= 0) {
                        incomingJild = jild;
                    }
                    if (AppConfig.debugMode)
                        Toast.makeText(context, "Index Search", Toast.LENGTH_SHORT).show();

                }
            }
            Log.d("_intent", "incoming jild = " + incomingJild);
            Log.d("_intent", "incoming id = " + id);
            // With a jild that is not negative, the page is rendered with highlighting on;
            // indexSearchPending or fromIndexTree, when set, decide which branch renderCurrentPage
            // takes.
            if (incomingJild >= 0) {
                try {
                    pageNumber = incomingPage;
                    jildNumber = incomingJild;
                    highlightEnabled = true;
                    Log.d("_intent", "incoming jild = " + incomingJild);
                    Log.d("_intent", "incoming incomingPage = " + incomingPage);
                    Log.d("_intent", "incoming id = " + id);
                    renderCurrentPage();
                } catch (Exception e) {
                }
            }

        }

    }
}
