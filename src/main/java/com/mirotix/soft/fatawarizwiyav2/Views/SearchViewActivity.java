/*
 * Shows database search results as a scrolling list of snippets and, on tapping one, the full page
 * with the search terms highlighted. SearchTask reads the saved search settings, runs the query in
 * the background and keeps the open Cursor in a field. loadNextPage turns up to 30 cursor rows at
 * a time into PageModel entries in results and matching strings in snippets. The two lists stay
 * index-aligned, so a list position maps to its PageModel. Scrolling to the last row loads more
 * until the cursor's final row is read, and the menu action opens the tapped result in the reading
 * screen.
 */
package com.mirotix.soft.fatawarizwiyav2.Views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.datasource.DataSourceDB;
import app.text.PrefsUtil;
import app.text.SearchUtils;
import app.text.TypefaceStyleSpan;

import com.mirotix.soft.fatawarizwiyav2.R;

import app.common.core.base.adapter.ResultAdapter;
import app.model.PageModel;

import java.util.ArrayList;
import java.util.List;

public class SearchViewActivity extends AppCompatActivity
{

    /**
     * Created by showProgress when SearchTask starts and closed by hideProgress once it ends; null
     * until the first search.
     */
    ProgressDialog progressDialog;
    Context context;
    ListView dataList;
    EditText searchText;
    ScrollView scrollView;
    LinearLayout baseLayout;
    /**
     * Result last tapped in the list; starts as an empty PageModel so the view menu item can read
     * it before any tap.
     */
    PageModel selectedResult;

    ResultAdapter adapter;
    Intent intent;
    Boolean andOption = true;
    /**
     * Text shown in each list row, filled in loadNextPage together with results; index i here
     * belongs to results.get(i).
     */
    List<String> snippets;
    SharedPreferences prefs;
    /**
     * Query result opened by SearchTask and read forward by loadNextPage; its position marks how
     * many rows have already become results.
     */
    Cursor cursor = null;

    List<PageModel> results;
    /**
     * Comma-split words of an advanced search; the first one anchors each snippet.
     */
    String[] searchWords;

    DataSourceDB dataSource;
    public String logTag = "SearchViewAct";
    private String searchKey = "";

    /**
     * Cleared when loadNextPage reads the cursor's last row; after that, scrolling loads nothing
     * more.
     */
    private boolean hasMoreResults = true;
    Boolean
            advanceSearch = false;
    private Typeface arabicFont, nastaleeqFont;

    /**
     * Joins the texts of one page into a single styled Spannable, one block per PageModel in list
     * order, each prefixed by a blank line and coloured and given a font by its source tag. The
     * chain of ifs takes the first branch whose tag matches; if a branch's setSpan throws, the
     * loop falls through to later branches. A tag that matches no branch adds no text. Example:
     * tags a then t give "" + "\n\n"+textA + "\n\n"+textT, the first black in arabicFont, the
     * second red in nastaleeqFont.
     */
    private Spannable buildSpannable(List<PageModel> results) {
        // The empty first element gives concatenation one part even when results is empty, so the
        // result is then an empty string.
        Spannable s = new SpannableString("");
        List<Spannable> spannables = new ArrayList<>();
        spannables.add(s);

        for (int i = 0; i < results.size(); i++) {
            final String sourceTag = results.get(i).getSourceTag();

            // the first style that applies is used; a failing one falls through to the next
            if (sourceTag.equals("a")) {
                // Only this tag turns the newLine placeholder into a single line break; every
                // other branch uses a blank line.
                s = new SpannableString("\n\n" + results.get(i).getText().replace("newLine", "\n"));
                try {
                    s.setSpan(new ForegroundColorSpan(Color.BLACK), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    s.setSpan(new TypefaceStyleSpan("", arabicFont), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannables.add(s);
                    continue;
                } catch (Exception e) {
                }
            }

            if (sourceTag.equals("u")) {
                s = new SpannableString("\n\n" + results.get(i).getText().replace("newLine", "\n\n"));
                try {
                    s.setSpan(new ForegroundColorSpan(Color.BLUE), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    s.setSpan(new TypefaceStyleSpan("", nastaleeqFont), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannables.add(s);
                    continue;
                } catch (Exception e) {
                }
            }

            if (sourceTag.equals("h")) {
                s = new SpannableString("\n\n" + results.get(i).getText().replace("newLine", "\n\n"));
                try {
                    s.setSpan(new ForegroundColorSpan(Color.parseColor("#006400")), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    s.setSpan(new TypefaceStyleSpan("", arabicFont), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannables.add(s);
                    continue;
                } catch (Exception e) {
                }
            }
            // Tag s also matches here, so an s result takes this purple style and stops at
            // continue; the later s-only branch is reached only if setSpan fails in every earlier
            // branch that matches s.
            if (sourceTag.equals("sc") || sourceTag.equals("s")) {
                s = new SpannableString("\n\n" + results.get(i).getText().replace("newLine", "\n\n"));
                try {
                    s.setSpan(new ForegroundColorSpan(Color.parseColor("#9400D3")), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    s.setSpan(new TypefaceStyleSpan("", arabicFont), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannables.add(s);
                    continue;
                } catch (Exception e) {
                }
            }
            if (sourceTag.equals("qc") || sourceTag.equals("s")) {
                s = new SpannableString("\n\n" + results.get(i).getText().replace("newLine", "\n\n"));
                try {
                    s.setSpan(new ForegroundColorSpan(Color.parseColor("#9400D3")), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    s.setSpan(new TypefaceStyleSpan("", arabicFont), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannables.add(s);
                    continue;
                } catch (Exception e) {
                }
            }
            if (sourceTag.equals("q") || sourceTag.equals("s")) {
                s = new SpannableString("\n\n" + results.get(i).getText().replace("newLine", "\n\n"));
                try {
                    s.setSpan(new ForegroundColorSpan(Color.parseColor("#9400D3")), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    s.setSpan(new TypefaceStyleSpan("", arabicFont), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannables.add(s);
                    continue;
                } catch (Exception e) {
                }
            }
            if (sourceTag.equals("uc") || sourceTag.equals("s")) {
                s = new SpannableString("\n\n" + results.get(i).getText().replace("newLine", "\n\n"));
                try {
                    s.setSpan(new ForegroundColorSpan(Color.parseColor("#9400D3")), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    s.setSpan(new TypefaceStyleSpan("", nastaleeqFont), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannables.add(s);
                    continue;
                } catch (Exception e) {
                }
            }

            if (sourceTag.equals("t")) {
                s = new SpannableString("\n\n" + results.get(i).getText().replace("newLine", "\n\n"));
                try {
                    s.setSpan(new ForegroundColorSpan(Color.RED), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    s.setSpan(new TypefaceStyleSpan("", nastaleeqFont), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannables.add(s);
                    continue;
                } catch (Exception e) {
                }
            }


            if (sourceTag.equals("ac")) {
                s = new SpannableString("\n\n" + results.get(i).getText().replace("newLine", "\n\n"));
                try {
                    s.setSpan(new ForegroundColorSpan(Color.BLACK), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    s.setSpan(new TypefaceStyleSpan("", arabicFont), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannables.add(s);
                    continue;
                } catch (Exception e) {
                }
            }

            if (sourceTag.equals("s")) {
                s = new SpannableString("\n\n" + results.get(i).getText().replace("newLine", "\n\n"));
                try {
                    s.setSpan(new ForegroundColorSpan(Color.BLACK), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    s.setSpan(new TypefaceStyleSpan("", arabicFont), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannables.add(s);
                    continue;
                } catch (Exception e) {
                }
            }
        }

        // SearchUtils.toSpannableArray turns the list into an array for TextUtils.concat, which
        // keeps each part's spans; the joined CharSequence is then wrapped as a SpannableString.
        return new SpannableString(TextUtils.concat(SearchUtils.toSpannableArray(spannables)));
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_view_activity);

        this.context = this;

        intent = getIntent();
        selectedResult = new PageModel();

        // initLists must run before setupAdapter, since the adapter is built over the snippets
        // list.
        initLists();
        // init starts font loading in the background, so arabicFont and nastaleeqFont stay null
        // until FontLoadTask has run.
        init();
        dataList = findViewById(R.id.search_list_view);
        searchText = findViewById(R.id.et_search_text);
        scrollView = findViewById(R.id.scv);
        baseLayout = findViewById(R.id.base_layout);
        // Kept hidden until SearchTask's onPostExecute shows it, so the screen is not seen before
        // results exist.
        baseLayout.setVisibility(View.INVISIBLE);




        dataSource = new DataSourceDB(this);
        prefs = getApplicationContext().getSharedPreferences("book_info", 0);

        andOption = intent.getBooleanExtra("and_option", true);

        // Attaches an adapter over the still-empty snippets list; SearchTask later replaces it
        // with a new one over the same list.
        setupAdapter();
        setScrollListener();

        dataList.setTextFilterEnabled(true);
        dataList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // set font and size of search -input-EditText

        searchText.setTextSize(25);
        searchText.setTypeface(PrefsUtil.loadFont("nastaleeq", context));

        SearchUtils.hideKeyboard(context, searchText);


        // run the search in the background
        new SearchTask().execute();

        // Loads the full page of the tapped row into searchText and highlights the search terms.
        // position indexes results directly, which holds because loadNextPage adds to results and
        // snippets together.
        dataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId)
            {
                // The row view is cast to TextView and its text read back; the shortened text
                // becomes the scroll target of an advanced search.
                String item_selected = ((TextView) view).getText().toString();
                // shorten the selected text to its first 20 chars
                String search_field = SearchUtils.truncate(item_selected, 20);
                Log.d(logTag, search_field);
                // Starts the timer that logElapsed reports at the end of this handler.
                SearchUtils.resetTimer();


                String searchType = PrefsUtil.getIntentPref(context, "searchType");

                // get page and jild info based on the text
                selectedResult = results.get(position);
                int page = results.get(position).getPage();
                int jild = results.get(position).getJild();
                int id = results.get(position).getId();


                // get full page of text and highlight search words
                List<PageModel> resultsList = dataSource.getTextsByPageJildAndId(page, jild, id);
                Spannable spans = buildSpannable(resultsList);
                searchText.setText(spans);

                if (searchType.equals("advance"))
                {
                    String inputwords = PrefsUtil.getIntentPref(context, "searchInputWords");
                    String firstWord = inputwords.split(",")[0];


                    // Every comma-separated input word is highlighted, but scrolling aims at the
                    // shortened row text, which begins at the first search word when loadNextPage
                    // found it.
                    SearchUtils.highlightWords(inputwords, searchText);
                    SearchUtils.scrollToWord(scrollView, searchText, search_field);

                    Log.d(logTag, "advance search");
                    Log.d(logTag, "words = " + inputwords);

                } else
                {
                    String text = PrefsUtil.getIntentPref(context, "searchKey");
                    SearchUtils.highlightWord(text, searchText);

                    // scroll to changes
                    SearchUtils.scrollToWord(scrollView, searchText, text);
                    Log.d(logTag, "simple search");
                }

                // Both values are numbers set as text in loadNextPage, so jild 3, page 120 shows
                // as [ Jild : 3 ] , [ 120 ].
                setActionBarTitle(String.format("[ Jild : %s ] , [ %s ]", selectedResult.getJildName(), selectedResult.getTitle()));


                SearchUtils.logElapsed("item click loading time");
            }
        });


    }

    /**
     * Loads the next batch when the scroll state changes while the list's last row is visible.
     */
    private void setScrollListener()
    {
        dataList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                int threshold = 15;
                int lastVisible = dataList.getLastVisiblePosition();
                Log.d(logTag, "last visible in dataList view = " + lastVisible);
                Log.d(logTag, "size of dataList = " + snippets.size());

                // Subtracting threshold on both sides cancels out, so this holds only when the
                // last visible position is the final row: with 30 rows, position 29.
                if (dataList.getLastVisiblePosition() - threshold == dataList.getCount() - 1 - threshold)
                {
                    if (hasMoreResults) {
                        loadNextPage();
                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
            }
        });
    }

    /**
     * Reads up to 30 more rows from cursor, adding a PageModel and a snippet for each, then
     * refreshes the list. Columns are read in order id, text, page, jild; the title is the page
     * number and the jild name the jild number, both as text.
     */
    private void loadNextPage()
    {
        if (hasMoreResults)
        {
            for (int i = 0; i < 30; i++)
            {
                // A fresh cursor sits before its first row, so the first call's moveToNext lands
                // on row 0.
                cursor.moveToNext();
                PageModel pm = new PageModel();
                int id = cursor.getInt(0);
                String text = cursor.getString(1);
                int page = cursor.getInt(2);
                int jild = cursor.getInt(3);
                String title = "" + page;

                pm.setPage(page);
                pm.setText(text);
                pm.setId(id);
                pm.setJild(jild);
                pm.setJildName("" + jild);
                pm.setTitle(title);

                Log.d(logTag, "pubilsh =" + pm.toString());
                results.add(pm);


                try
                {
                    String t = "";

                    // Advanced snippets take 200 chars starting at the first search word; if fewer
                    // than 200 remain, substring throws and the snippet runs to the end instead.
                    // Example: a 150-char text with the word at 20 asks for substring(20, 220),
                    // which fails, so substring(20) is used.
                    if (advanceSearch)
                    {
                        try {
                            int subIndex = text.indexOf(searchWords[0]);
                            t = text.substring(subIndex, subIndex + 200);
                        } catch (Exception e) {
                            t = text.substring(text.indexOf(searchWords[0]));
                        }
                    } else
                        t = text.substring(text.indexOf(searchKey));

                    // newLine placeholders become spaces so the snippet reads as one line in its
                    // row.
                    t = t.replace("newLine", " ");
                    snippets.add(t);
                } catch (Exception e)
                {
                    // The word is not in the text as typed (LIKE ignores case), so indexOf returns
                    // -1 and substring throws: the whole text is the snippet, keeping snippets in
                    // step with results.
                    snippets.add(text.replace("newLine", " "));
                }

                // Checked after each row so the loop stops at the final row and marks results as
                // exhausted, even partway through a batch of 30.
                if (cursor.isLast())
                {
                    hasMoreResults = false;
                    break;
                }

            }
        }
        // Called even when nothing was added, so the list redraws from the current snippets.
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs the query off the main thread: onPreExecute shows the progress dialog, doInBackground
     * opens cursor, and onPostExecute, back on the main thread, rebuilds the adapter and loads the
     * first batch.
     */
    class SearchTask extends AsyncTask<String,String,String>
    {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected String doInBackground(String... strings)
        {
            results.clear();


            searchKey = PrefsUtil.getIntentPref(context, "searchKey");

            String searchType = PrefsUtil.getIntentPref(context, "searchType");


            // Advanced search takes comma-separated words; searchMode urdu sends them to
            // queryTextInfo, any other mode to searchText.
            if (searchType.equals("advance"))
            {
                // Tells loadNextPage to anchor snippets on searchWords[0] instead of searchKey.
                advanceSearch = true;


                searchWords = PrefsUtil.getIntentPref(context, "searchInputWords").split(",");

                String searchMode = PrefsUtil.getIntentPref(context, "searchMode");
                if (searchMode.equals("urdu"))
                {
                    cursor = dataSource.queryTextInfo(searchWords, new String[]{}, true);
                } else
                {
                    cursor = dataSource.searchText(searchWords, new String[]{}, true, true);
                }

                Log.d(logTag, "advance search");
                Log.i(logTag, " size returned from database " + cursor.getCount());


            } else
            {
                Log.d(logTag, "simple search");

                // Simple search passes its single key as a one-word array.
                cursor = dataSource.searchText(new String[]{searchKey}, new String[]{}, true, true);


            }

            // add a snippet for each result already loaded
            for (PageModel pm : results)
            {
                try
                {
                    String t = pm.getText().toString();
                    t = t.substring(t.indexOf(searchWords[0])).replace("newLine", " ");
                    snippets.add(t);
                } catch (Exception e)
                {
                }
            }


            return null;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);


            baseLayout.setVisibility(View.VISIBLE);

            final boolean title = true;
            Log.i("_search", " size of dataList sending = " + snippets.size());
            // New adapter over the same snippets list, so rows that loadNextPage adds later appear
            // once notifyDataSetChanged runs.
            adapter = new ResultAdapter(context, R.layout.list_item, snippets, title);
            dataList.setAdapter(adapter);
            Log.i("__search", "completed");
            Toast.makeText(context, "Search Completed", Toast.LENGTH_SHORT).show();
            hideProgress();

            // The first batch loads only when the query returned rows; with none, the list stays
            // empty.
            if (cursor.getCount() > 0)
            {
                loadNextPage();
            }

            // Shows the total row count, e.g. [ 57 Results Found ], not the number loaded so far.
            setActionBarTitle(String.format("[ %d Results Found ]", cursor.getCount()));

        }

        @Override
        protected void onProgressUpdate(String... values)
        {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Returns at once when no dialog was ever shown; hide then cancel close a visible dialog, and
     * any exception while closing is swallowed.
     */
    private void hideProgress()
    {
        try
        {
            if (progressDialog == null)
            {
                return;
            }

            if (progressDialog.isShowing())
            {
                progressDialog.hide();
                progressDialog.cancel();
            }

        } catch (Exception e)
        {

        }
    }

    private void initLists()
    {
        results = new ArrayList<>();
        snippets = new ArrayList<>();
    }

    private void setupAdapter()
    {
        final boolean title = true;
        adapter = new ResultAdapter(context, R.layout.list_item, snippets, title);
        dataList.setAdapter(adapter);
    }

    /**
     * Sets full-screen, starts font loading in the background and reads the search mode.
     */
    private void init()
    {
        setFullScreen();
        new FontLoadTask().execute();
        checkUrduMode();
    }

    private void setFullScreen()
    {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void setActionBarTitle(String title)
    {
        ActionBar ab = getSupportActionBar();
        ab.setTitle(title);
    }


    // reads the search mode; the result is not used
    private void checkUrduMode()
    {
        String mode = PrefsUtil.getIntentPref(context, "searchMode");
        mode.equals("urdu");
    }

    private void showProgress()
    {
        // A new dialog on each call, so the field always refers to the latest one for
        // hideProgress.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait while Loading ...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Loads the two fonts that buildSpannable applies; the fields stay null until doInBackground
     * finishes.
     */
    private class FontLoadTask extends AsyncTask<Object, Object, Object>
    {
        @Override
        protected Object doInBackground(Object... params)
        {

            arabicFont = PrefsUtil.loadFont("Al_Mushaf", context);
            nastaleeqFont = PrefsUtil.loadFont("nastaleeq", context);
            return null;
        }

        @Override
        protected void onPostExecute(Object result)
        {
            super.onPostExecute(result);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {

            // Opens the reading screen at the last tapped result's page and jild; without a prior
            // tap, selectedResult is the empty PageModel from onCreate.
            case R.id.view_item:

                // go to reading activity
                final Intent i = new Intent(context, ReadingActvity.class);
                i.putExtra("currentPage", selectedResult.getPage());
                i.putExtra("jild", selectedResult.getJild());
                Log.d(logTag, " sending id = " + selectedResult.getId());
                i.putExtra("viewID", selectedResult.getId());


                // The id is also stored as text in preferences under searchID, besides the viewID
                // extra.
                PrefsUtil.saveIntentPref(context, "searchID", "" + selectedResult.getId());
                i.putExtra("isIndexSearch", false);


                Log.d("_intent", "sending jild = " + selectedResult.getJild());
                Log.d("_intent", "sending ID = " + selectedResult.getId());

                startActivity(i);
                return true;


        }

        return super.onOptionsItemSelected(item);
    }
}
