/*
 * Builds a search screen over a database of pages, a word index and a full-text suggestion list,
 * with typefaces and data loaded in background tasks. onCreate first starts a background copy of
 * the database from the assets if the file is absent, then creates the lists, binds the views,
 * wires the listeners, sets the radio defaults and starts the typeface and index loads. Radio
 * choices switch layouts and point the autocomplete box at an empty list, allWords or
 * suggestionList. Searches go to SearchViewActivity through PrefsUtil keys (searchKey, searchType,
 * searchMode, searchInputWords), and reading goes to ReadingActvity through page, jild and
 * index-id extras taken from the last picked suggestion.
 */
package com.mirotix.soft.fatawarizwiyav2.Views;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mirotix.soft.fatawarizwiyav2.R;

import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.adapter.LetterAdapter;
import app.adapter.SuggestionAdapter;
import app.datasource.DataSourceDB;
import app.io.StreamCopier;
import app.model.PageModel;
import app.text.PrefsUtil;
import app.text.SearchUtils;

public class SearchInputActivity extends AppCompatActivity {

    /**
     * Created in initData and used for the page lookups and for filling allWords and
     * suggestionList in the background tasks.
     */
    DataSourceDB dataSource;
    /**
     * Holds Objects because it mixes findViewById results; bindViews replaces it with a fixed-size
     * Arrays.asList list, so add or remove on it throws UnsupportedOperationException.
     */
    List<Object> fontViews;
    Context context;
    AutoCompleteTextView searchInput;
    /**
     * Both faces stay null until LoadTypefacesTask finishes; applyTypefaces is the only place that
     * applies them.
     */
    Typeface mushafTypeface;
    Typeface nastaleeqTypeface;
    LinearLayout keyboardLayout;
    ImageView searchButton, clearButton, keyboardButton;
    RadioGroup searchTypeGroup, searchOptionsGroup;
    GridView letterGrid;
    LetterAdapter letterAdapter;
    TextView softPageText, bookPageText, jildText;
    Button readMoreButton;
    ImageView advanceSearchButton;
    ViewGroup searchInfoLayout, advanceBoxesLayout, simpleSearchLayout;
    RadioButton simpleSearchRadio, fullPageRadio, advanceSearchRadio,
            indexRadio, textSearchRadio, smartSearchRadio;
    CheckBox autoCompleteCheck;
    EditText viewText;
    ScrollView textScrollView;
    EditText wordInput1, wordInput2, wordInput3, wordInput4, wordInput5, wordInput6;
    CheckBox wordCheck1, wordCheck2, wordCheck3, wordCheck4, wordCheck5, wordCheck6;
    SuggestionAdapter<String> suggestionAdapter;
    /**
     * Index words for the index search type; LoadIndexTask swaps in a new list object, so code
     * that kept the old reference sees the cleared list.
     */
    List<String> allWords;
    /**
     * Full-text suggestions; a size below 54814 is read as "not loaded yet" by
     * onSearchOptionChanged and loadAllSuggestions.
     */
    List<String> suggestionList;
    List<String> extraWords;

    private boolean dbCopied;
    ProgressDialog progressDialog;
    /**
     * Set by onSuggestionClick and read by onReadMoreClick; selectedPage stays 0 until a
     * suggestion is picked, so read more does nothing before that.
     */
    int selectedPage = 0, selectedIndexId = 0, selectedJild = 0;

    /**
     * Decides whether searches save searchMode "urdu" or "fullPage"; setupDefaults and the
     * text-search type set it true, full page sets it false, and the index type leaves it
     * unchanged.
     */
    private boolean urduMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_input_view);

        context = this;

        // The copy runs on a background thread and onCreate does not wait for it before creating
        // the data source and starting the index load.
        copyDatabaseIfMissing();

        initData();

        bindViews();

        setListeners();

        setupDefaults();

        loadInitialData();

    }

    private void loadInitialData() {
        new LoadTypefacesTask().execute();
        this.loadIndexIfNeeded();
    }

    private void loadIndexIfNeeded() {
        // Right after initData allWords is empty, so on creation this always starts a load; an
        // empty adapter is set first so the box offers nothing until the words arrive.
        if (allWords.size() < 100) {
            setEmptyAdapter();
            new LoadIndexTask().execute();
        }
    }

    private void setupDefaults() {
        setFullScreen();
        // Stores an empty searchType pref so this screen starts with no search type recorded.
        clearSearchType();
        urduMode = true;
        // Both radios sit in searchOptionsGroup and each check fires onSearchOptionChanged: simple
        // sets an empty adapter and shows the simple layout, then advance hides it again and shows
        // the six word boxes, so the screen opens in advance mode.
        simpleSearchRadio.setChecked(true);
        advanceSearchRadio.setChecked(true);
    }

    private void bindViews() {

        searchInput = findViewById(R.id.etSearchInput);
        clearButton = findViewById(R.id.btnClear);
        searchButton = findViewById(R.id.btnSearch);
        letterGrid = findViewById(R.id.mygrid1);

        ImageView loadSuggestionsButton = findViewById(R.id.btnLoadSuggestions);

        keyboardButton = findViewById(R.id.btnShowKeyboard);
        keyboardLayout = findViewById(R.id.layoutkeyboard);

        searchTypeGroup = findViewById(R.id.rdSearchTypeGroup);
        searchOptionsGroup = findViewById(R.id.rdSearchOptionsGroup);

        simpleSearchRadio = findViewById(R.id.rdSimpleSearch);
        fullPageRadio = findViewById(R.id.rdFullPage);
        advanceSearchRadio = findViewById(R.id.rdAdvnaceSearch);

        indexRadio = findViewById(R.id.rdIndex);
        textSearchRadio = findViewById(R.id.rdTextSearch);
        smartSearchRadio = findViewById(R.id.rdSmartSearch);

        textScrollView = findViewById(R.id.scvText);

        autoCompleteCheck = findViewById(R.id.cboxAutoComplete);

        bookPageText = findViewById(R.id.tv_book_page);
        softPageText = findViewById(R.id.tv_soft_page);
        jildText = findViewById(R.id.tv_jild);

        readMoreButton = findViewById(R.id.btn_read_more);

        advanceSearchButton = findViewById(R.id.btnSearchAdvance);

        searchInfoLayout = findViewById(R.id.layout_search_info);
        simpleSearchLayout = findViewById(R.id.layoutSimpleSearch);
        ViewGroup titlesLayout = findViewById(R.id.titles_layout);
        advanceBoxesLayout = findViewById(R.id.layoutAdvanceBoxes);

        viewText = findViewById(R.id.et_view_text);

        wordInput1 = findViewById(R.id.et_1);
        wordInput2 = findViewById(R.id.et_2);
        wordInput3 = findViewById(R.id.et_3);
        wordInput4 = findViewById(R.id.et_4);
        wordInput5 = findViewById(R.id.et_5);
        wordInput6 = findViewById(R.id.et_6);

        wordCheck1 = findViewById(R.id.cbox_1);
        wordCheck2 = findViewById(R.id.cbox_2);
        wordCheck3 = findViewById(R.id.cbox_3);
        wordCheck4 = findViewById(R.id.cbox_4);
        wordCheck5 = findViewById(R.id.cbox_5);
        wordCheck6 = findViewById(R.id.cbox_6);

        // softPageText appears twice and viewText is included, but applyTypefaces later gives
        // searchInput and viewText the mushaf face regardless of this list.
        fontViews =
                Arrays.asList(softPageText, bookPageText, softPageText, jildText, viewText
                        , findViewById(R.id.tv1), findViewById(R.id.tv2)
                        , wordInput1, wordInput2, wordInput3, wordInput4, wordInput5, wordInput6
                        , simpleSearchRadio, smartSearchRadio, indexRadio, textSearchRadio, advanceSearchRadio, fullPageRadio
                        , findViewById(R.id.tv3));

        setupLetters();
    }

    private void setupLetters() {

        // 32 letter cells for the on-screen keyboard grid; onLetterClick appends the text of the
        // tapped cell to the search box.
        String[] letters = new String[]{"\u0627", "\u0628", "\u062a", "\u062b", "\u062c"
                , "\u062d", "\u062e", "\u062f", "\u0630", "\u0631"
                , "\u0633", "\u0634", "\u0635", "\u0636", "\u0637"
                , "\u0638", "\u0639", "\u063a", "\u0641", "\u0642"
                , "\u0643", "\u0644", "\u0645", "\u0646", "\u0648"
                , "\u06c1", "\u06c3", "\u06be", "\u0626", "\u064a"
                , "\u0649", "\u06d2"};
        List<String> letterList = SearchUtils.toList(letters);
        letterAdapter = new LetterAdapter(SearchInputActivity.this, letterList);
        letterGrid.setAdapter(letterAdapter);

    }

    private void initData() {
        // Sets context as onCreate already did, so initData can also run on its own.
        context = this;
        // An empty placeholder; bindViews replaces it with the real view list.
        fontViews = new ArrayList<>();
        dataSource = new DataSourceDB(context);
        allWords = new ArrayList<>();
        suggestionList = new ArrayList<>();
        extraWords = new ArrayList<>();
    }

    private void setListeners() {

        // Each listener only forwards to a named handler, so behaviour can be changed in the
        // handlers without touching the wiring.
        searchInput.setOnItemClickListener((adapterView, view, i, l) -> {
            onSuggestionClick(adapterView, view, i, l);
        });

        searchButton.setOnClickListener(v -> {
            onSearchClick(v);
        });

        advanceSearchButton.setOnClickListener(v -> {
            onAdvanceSearchClick(v);
        });

        keyboardButton.setOnClickListener(v -> {
            toggleKeyboard(v);
        });

        clearButton.setOnClickListener(v -> {
            onClearClick(v);
        });

        letterGrid.setOnItemClickListener((adapterView, view, i, l) -> {
            onLetterClick(adapterView, view, i, l);
        });

        readMoreButton.setOnClickListener(v -> {
            onReadMoreClick(v);
        });

        autoCompleteCheck.setOnCheckedChangeListener((compoundButton, b) -> {
            onAutoCompleteToggled(compoundButton, b);
        });

        searchTypeGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            onSearchTypeChanged(radioGroup, i);
        });

        searchOptionsGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            onSearchOptionChanged(radioGroup, i);
        });
    }

    private void clearSearchType() {
        PrefsUtil.saveIntentPref(context, "searchType", "");
    }

    /**
     * Reads the type group's checked id at call time, so callers always see the current selection.
     */
    private Boolean isIndexSearch() {
        return this.searchTypeGroup.getCheckedRadioButtonId() == R.id.rdIndex;
    }

    /**
     * Takes the picked suggestion from the box text, looks up its page, fills the info panel or,
     * in index search, opens the reader at once.
     */
    private void onSuggestionClick(AdapterView adapterView, View view, int i, long l) {
        try {
            String searchKey = searchInput.getText().toString().trim();
            // the selected suggestion carries its id between square brackets
            String stringID = StringUtils.substringBetween(searchKey, "[", "]").trim();
            int id = Integer.parseInt(stringID);

            PageModel model = dataSource.getTextById(id);

            String text = model.getText();
            String jildName = model.getJildName();
            int jild = model.getJild();
            int page = model.getPageNumber();
            // The printed book page differs from the page number stored in the model, so it needs
            // a second lookup by page and jild name.
            String bookPage = dataSource.getBookPageNumberByJild(page, jildName);

            Log.i("_search", " etAutoComplete.setOnItemClickListener " + model.toString());
            selectedIndexId = id;
            selectedPage = page;
            selectedJild = jild;

            // In index search the picked entry opens the reader directly and the info panel stays
            // hidden; otherwise the panel shows page, jild and text so the user can press read
            // more.
            if (isIndexSearch()) {
                this.searchInfoLayout.setVisibility(View.GONE);
                if (selectedPage > 0 && selectedJild >= 0) {
                    Intent intent = new Intent(context, ReadingActvity.class);
                    intent.putExtra("currentPage", selectedPage);
                    intent.putExtra("jild", selectedJild);
                    intent.putExtra("indexID", selectedIndexId);
                    Log.d("_intent", "sending index id = " + selectedIndexId);
                    intent.putExtra("isIndexSearch", isIndexSearch());
                    startActivity(intent);
                }
            } else {
                this.searchInfoLayout.setVisibility(View.VISIBLE);
            }

            softPageText.setText(page + "");
            bookPageText.setText(bookPage);
            jildText.setText(jildName);
            selectedJild = jild;
            viewText.setText(text);

            //scroll to the specific word
            searchKey = PrefsUtil.getIntentPref(context, "searchKey");
            SearchUtils.highlightWord(searchKey, viewText);
            SearchUtils.scrollToWord(textScrollView, viewText, searchKey);

        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
            Log.i("_search", " etAutoComplete.setOnItemClickListener " + e.toString());
        }
    }

    /**
     * Only acts while the simple option is checked; the search key, type and mode are passed to
     * SearchViewActivity only through prefs, and the intent carries no extras.
     */
    private void onSearchClick(View v) {

        String searchKey;
        if (simpleSearchRadio.isChecked()) {
            searchKey = searchInput.getText().toString();
            PrefsUtil.saveIntentPref(context, "searchKey", searchKey);
            PrefsUtil.saveIntentPref(context, "searchType", "simple");

            if (urduMode) {
                PrefsUtil.saveIntentPref(context, "searchMode", "urdu");
                Toast.makeText(context, "urdu search", Toast.LENGTH_SHORT).show();
            } else {
                PrefsUtil.saveIntentPref(context, "searchMode", "fullPage");
            }

            startActivity(new Intent(context, SearchViewActivity.class));
        }

    }

    /**
     * Packs the six word boxes into one comma-joined pref string, then starts SearchViewActivity
     * with searchType "advance".
     */
    private void onAdvanceSearchClick(View v) {
        String word1 = wordInput1.getText().toString();
        String word2 = wordInput2.getText().toString();
        String word3 = wordInput3.getText().toString();
        String word4 = wordInput4.getText().toString();
        String word5 = wordInput5.getText().toString();
        String word6 = wordInput6.getText().toString();

        String[] inputWords = new String[]{word1, word2, word3, word4, word5, word6};
        Boolean[] inputMustWords = new Boolean[]{
                wordCheck1.isChecked(),
                wordCheck2.isChecked(),
                wordCheck3.isChecked(),
                wordCheck4.isChecked(),
                wordCheck5.isChecked(),
                wordCheck6.isChecked(),
        };

        // Ticked words are wrapped in one space on each side; that padding is the only mark of a
        // ticked box in the saved string.
        for (int i = 0; i < inputWords.length; i++) {
            if (inputMustWords[i]) {
                String word = inputWords[i];
                inputWords[i] = " " + word + " ";
            }
        }

        // Empty boxes stay as empty fields, so there are always six fields in box order: "a",
        // ticked "b" and four empty boxes give "a, b ,,,,".
        String searchInputWords = TextUtils.join(",", inputWords);

        PrefsUtil.saveIntentPref(context, "searchInputWords", searchInputWords);
        PrefsUtil.saveIntentPref(context, "searchType", "advance");

        if (urduMode) {
            PrefsUtil.saveIntentPref(context, "searchMode", "urdu");
            Toast.makeText(context, "urdu search", Toast.LENGTH_SHORT).show();
        } else {
            PrefsUtil.saveIntentPref(context, "searchMode", "fullPage");
        }

        startActivity(new Intent(context, SearchViewActivity.class));
    }

    private void toggleKeyboard(View view) {
        int visibility = this.keyboardLayout.getVisibility();
        // Only GONE becomes VISIBLE; a layout that is VISIBLE or INVISIBLE becomes GONE.
        this.keyboardLayout.setVisibility(
                visibility == View.GONE ? View.VISIBLE : View.GONE
        );
    }

    private void onClearClick(View v) {
        searchInput.setText("");
        searchInfoLayout.setVisibility(View.GONE);
    }

    private void onLetterClick(AdapterView adapterView, View view, int i, long l) {
        // The tapped letter is read from the grid cell's own text view, not from the adapter's
        // list.
        TextView textView = view.findViewById(R.id.textView3);
        String text = (String) textView.getText();
        // append always adds at the end of the text, whatever the cursor position.
        searchInput.append(text);
    }

    private void onReadMoreClick(View v) {
        // Needs a prior suggestion click to set selectedPage above 0; the jild and index id sent
        // are the ones stored by that click.
        if (selectedPage > 0 && selectedJild >= 0) {
            Intent intent = new Intent(context, ReadingActvity.class);
            intent.putExtra("currentPage", selectedPage);
            intent.putExtra("jild", selectedJild);
            intent.putExtra("indexID", selectedIndexId);
            intent.putExtra("isIndexSearch", isIndexSearch());
            Log.d("_intent", "sending jild = " + selectedJild);
            Log.d("_intent", "sending ID = " + selectedIndexId);

            // Records searchType "simple" before the reader opens, whichever option was used to
            // pick the entry.
            PrefsUtil.saveIntentPref(context, "searchType", "simple");

            Toast.makeText(context, PrefsUtil.getIntentPref(context, "searchKey"), Toast.LENGTH_SHORT).show();

            startActivity(intent);
        }
    }

    private void onAutoCompleteToggled(CompoundButton compoundButton, boolean b) {
        if(b){
            allWords.size();
        }
    }

    /**
     * Shows or hides the option radios and the search button for the chosen search type and points
     * the autocomplete box at the matching word list.
     */
    private void onSearchTypeChanged(RadioGroup radioGroup, int i) {
        switch (i){
            case R.id.rdFullPage:
                searchOptionsGroup.setVisibility(View.VISIBLE);
                // Checking this radio fires onSearchOptionChanged, which shows the advance boxes;
                // clearing first makes it fire even when the radio is already checked.
                searchOptionsGroup.clearCheck();
                advanceSearchRadio.setChecked(true);
                advanceSearchRadio.setVisibility(View.VISIBLE);
                simpleSearchRadio.setVisibility(View.VISIBLE);
                smartSearchRadio.setVisibility(View.VISIBLE);
                // Full page search differs from text search only in clearing urduMode.
                urduMode = false;
                setEmptyAdapter();
                break;
            case R.id.rdIndex:
                // The index type hides the advance and smart radios and uses the index words; the
                // search button hidden here is shown again only when the simple option is checked
                // in onSearchOptionChanged.
                advanceSearchRadio.setVisibility(View.GONE);
                advanceBoxesLayout.setVisibility(View.GONE);
                simpleSearchLayout.setVisibility(View.VISIBLE);
                simpleSearchRadio.setVisibility(View.GONE);
                smartSearchRadio.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                setAdapterFor(allWords);
                break;
            case R.id.rdTextSearch:
                searchOptionsGroup.setVisibility(View.VISIBLE);
                searchOptionsGroup.clearCheck();
                advanceSearchRadio.setChecked(true);
                advanceSearchRadio.setVisibility(View.VISIBLE);
                simpleSearchRadio.setVisibility(View.VISIBLE);
                smartSearchRadio.setVisibility(View.VISIBLE);
                setEmptyAdapter();
                urduMode = true;
                break;
        }
    }

    /**
     * clearCheck in onSearchTypeChanged also fires this listener with -1, which matches no case
     * and changes nothing.
     */
    private void onSearchOptionChanged(RadioGroup radioGroup, int i) {
        switch (i){
            case R.id.rdAdvnaceSearch:
                advanceBoxesLayout.setVisibility(View.VISIBLE);
                simpleSearchLayout.setVisibility(View.GONE);
                break;
            case R.id.rdSimpleSearch:
                advanceBoxesLayout.setVisibility(View.GONE);
                searchButton.setVisibility(View.VISIBLE);
                simpleSearchLayout.setVisibility(View.VISIBLE);
                setEmptyAdapter();
                break;
            case R.id.rdSmartSearch:

                // The box is bound to suggestionList whatever its current size, so until the full
                // list loads it offers only what is already there.
                setAdapterFor(suggestionList);
                searchButton.setVisibility(View.GONE);
                searchInput.setVisibility(View.VISIBLE);
                simpleSearchLayout.setVisibility(View.VISIBLE);
                advanceBoxesLayout.setVisibility(View.GONE);

                // Outside index search a short list starts a confirmation dialog that cannot be
                // dismissed without choosing: yes starts the full load, and no checks the simple
                // option, which fires this listener again and restores the simple layout.
                if(!isIndexSearch()){
                    if(suggestionList.size() < 54814){
                        AlertDialog.Builder alert = new AlertDialog.Builder(context);
                        alert.setTitle("\u0646\u0648\u0679 \u0641\u0631\u0645\u0627 \u0644\u06cc\u06ba");
                        alert.setMessage("\u0633\u0645\u0627\u0631\u0679 \u0633\u0631\u0686 \u0644\u0648\u0688 \u06c1\u0648\u0646\u06d2 \u0645\u06cc\u06ba 10 \u0633\u06d2 20 \u0633\u06cc\u06a9\u0646\u0688 \u0644\u06d2 \u0633\u06a9\u062a\u0627 \u06c1\u06d2 \u06d4 \u06a9\u06cc\u0627 \u0622\u067e \u0633\u0645\u0627\u0631\u0679 \u0633\u0631\u0686 \u0622\u0646 \u06a9\u0631\u0646\u0627 \u0686\u0627\u06c1\u062a\u06d2 \u06c1\u06cc\u06ba \u061f");
                        alert.setPositiveButton("\u062c\u06cc \u06c1\u0627\u06ba", new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int button){
                                loadAllSuggestions();
                                // Binds the list as it is right away; LoadSuggestionsTask later
                                // binds a new adapter to the loaded list.
                                setAdapterFor(suggestionList);
                            }
                        });
                        alert.setNegativeButton("\u0646\u06c1\u06cc\u06ba", new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int button){
                                simpleSearchRadio.setChecked(true);
                            }
                        });
                        alert.setCancelable(false);
                        alert.show();
                    }
                }
                break;
        }
    }

    /**
     * Synchronized on the activity; only starts the copy when the database file is absent,
     * otherwise it just logs.
     */
    private synchronized void copyDatabaseIfMissing(){
        if (!SearchUtils.fileExists("/data/data/com.example.fatawarizwiyav2/databases/Fatawa.db")) {
            new CopyDatabaseTask().execute((Object[]) null);
        } else {
            Log.i("_file", "db file exists at /data/data/com.example.fatawarizwiyav2/databases/Fatawa.db");
        }
    }

    /**
     * Copies the bundled database asset to the databases folder off the main thread.
     */
    private class CopyDatabaseTask extends AsyncTask<Object, Object, Object> {
        @Override
        protected Cursor doInBackground(Object... args) {
            try {
                Log.i("_file", "copyig file to  /data/data/com.example.fatawarizwiyav2/databases/Fatawa.db");
                File f = new File("/data/data/com.example.fatawarizwiyav2/databases/Fatawa.db");
                InputStream ip = context.getAssets().open("Fatawa.db");
                // Any failure in opening or copying is only logged, so the activity carries on
                // without the copy.
                StreamCopier.copyToFile(ip, f);
            } catch (Exception e) {
                Log.i("_file", e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            Log.i("_file", "file copied to sd data folder");
            // Checks the file again after the copy, since a failed copy has already been reduced
            // to a log line.
            Boolean did = SearchUtils.fileExists("/data/data/com.example.fatawarizwiyav2/databases/Fatawa.db");
            String msg = did ? "file Exists " : "file not Exists ";
            msg += "at /data/data/com.example.fatawarizwiyav2/databases/Fatawa.db";
            Log.i("_file", msg);

            // Set whether or not the copy succeeded.
            dbCopied = true;
        }
    }

    /**
     * Loads both fonts off the main thread and applies them in onPostExecute, which runs on the
     * main thread as view changes must.
     */
    private class LoadTypefacesTask extends AsyncTask<Object, Object, Object> {
        @Override
        protected Object doInBackground(Object... objects) {
            mushafTypeface = PrefsUtil.loadFont("Al_Mushaf", context);
            nastaleeqTypeface = PrefsUtil.loadFont("nastaleeq", context);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            applyTypefaces();
        }
    }

    /**
     * Gives each TextView in fontViews the nastaleeq face; other entries are only logged.
     */
    private void applyTypefaces() {

        for (Object view : fontViews) {
            if (view instanceof TextView) {
                Log.i("_type", view.getClass() + "");
                ((TextView) view).setTypeface(nastaleeqTypeface);
            } else if (view instanceof EditText) {
                Log.i("_type", view.getClass() + "");
                ((EditText) view).setTypeface(nastaleeqTypeface);
            } else if (view instanceof RadioButton) {
                Log.i("_type", view.getClass() + "");
                ((EditText) view).setTypeface(nastaleeqTypeface);
            } else {
                Log.i("_type", view.getClass() + "");
            }
        }

        // This must run after the loop. viewText is also in fontViews, and this call overrides
        // the nastaleeq face it got there.
        searchInput.setTypeface(mushafTypeface);

        viewText.setTypeface(mushafTypeface);
    }

    private void setFullScreen() {
        // Sets the fullscreen flag in both the flags and mask arguments, so only that flag is
        // changed.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * A fresh adapter over a new empty list, so the box offers no suggestions.
     */
    private void setEmptyAdapter(){
        List<String> emptyList = new ArrayList<>();
        suggestionAdapter = new SuggestionAdapter<>(
                context, R.layout.custom_search_view, emptyList);
        searchInput.setAdapter(suggestionAdapter);
    }

    /**
     * The given list itself is handed to a new adapter, so the box shows whatever that list holds.
     */
    private void setAdapterFor(List<String> list){
        suggestionAdapter = new SuggestionAdapter<>(
                context, R.layout.custom_search_view, list);
        searchInput.setAdapter(suggestionAdapter);
    }

    /**
     * Synchronized on the activity; a list below 54814 entries starts the load behind a blocking
     * progress dialog, while a full list is rebound at once.
     */
    private synchronized void loadAllSuggestions(){
        if (suggestionList.size() < 54814)
        {
            showProgress();
            new LoadSuggestionsTask().execute();
        }else{
            setAdapterFor(suggestionList);
        }
    }

    private void showProgress() {
        // A new dialog is made on each call; it cannot be cancelled, so it stays until
        // dismissProgress runs.
        this.progressDialog = new ProgressDialog(context);
        this.progressDialog.setMessage("Please wait while Loading ...");
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    /**
     * Must follow showProgress, since progressDialog is only assigned there; it is called when
     * LoadSuggestionsTask finishes.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.hide();
            progressDialog.cancel();
        }
    }

    /**
     * Clears all three lists and loads the index words on a background thread, then binds them to
     * the box on the main thread.
     */
    public class LoadIndexTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... objects) {
            allWords.clear();
            suggestionList.clear();
            extraWords.clear();
            // Assigns a new list rather than filling the cleared one, so allWords refers to a
            // different object after this.
            allWords = dataSource.loadSuggestionsFromAssets();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            suggestionAdapter = new SuggestionAdapter<>(
                    context, R.layout.custom_search_view, allWords);
            searchInput.setAdapter(suggestionAdapter);
        }

    }

    /**
     * Replaces suggestionList with the full-text suggestions on a background thread, then on the
     * main thread binds them to the box and closes the progress dialog.
     */
    public class LoadSuggestionsTask extends AsyncTask<Object, Object, Object> {
        @Override
        protected Object doInBackground(Object... objects) {
            suggestionList.clear();
            // Like LoadIndexTask, this assigns a new list object rather than filling the cleared
            // one.
            suggestionList = dataSource.getDataForFullTextSearchSuggestions();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            Log.i("_size", suggestionList.size() + "");

            suggestionAdapter = new SuggestionAdapter<>(
                    context, R.layout.custom_search_view, suggestionList);
            searchInput.setAdapter(suggestionAdapter);

            // Runs only after the new adapter is set, so the dialog stays up until the box can use
            // the loaded list.
            dismissProgress();
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
        }
    }

}
