/*
 * Static helpers for the text search and reading screens. They build SQL LIKE filters from search
 * terms, mark matches in an EditText with yellow background spans, scroll a ScrollView to a word,
 * and parse or convert small values. The static startTime serves as a shared timer: scrollToWord
 * and highlightWords reset it on entry and log the elapsed time at the end, and logElapsed reports
 * the time since the last reset or since the class loaded.
 */
package app.text;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchUtils {

    private static String TAG = "Utils Class";
    /**
     * Set when the class loads and overwritten by resetTimer; logElapsed measures from this value.
     */
    public static long startTime = System.currentTimeMillis();

    public static List<String> toList(String[] items) {

        return new ArrayList<>(Arrays.asList(items));
    }

    /**
     * number is a zero-based index into 31 labels (0 to 30). From index 2 on, the index matches
     * the label's leading number, while index 1 holds the "1.2" label. Values out of range throw
     * IndexOutOfBoundsException from List.get. The list is rebuilt on every call.
     */
    public static String getBookTitle(int number) {
        List<String> strings = new ArrayList<>();

        strings.add("1   \u06a9\u062a\u0627\u0628 \u0627\u0644\u0637\u06be\u0627\u0631\u06c1  ");
        strings.add("1.2   \u06a9\u062a\u0627\u0628 \u0627\u0644\u0637\u06be\u0627\u0631\u06c1  ");
        strings.add("2    \u06a9\u062a\u0627\u0628 \u0627\u0644\u0637\u06be\u0627\u0631\u06c1  ");
        strings.add("3    \u06a9\u062a\u0627\u0628 \u0627\u0644\u0637\u06be\u0627\u0631\u06c1  ");
        strings.add("4    \u06a9\u062a\u0627\u0628 \u0627\u0644\u0637\u06be\u0627\u0631\u06c1  ");
        strings.add("5  \u06a9\u062a\u0627\u0628 \u0627\u0644\u0635\u0644\u0648\u06c1  ");
        strings.add("6  \u06a9\u062a\u0627\u0628 \u0627\u0644\u0635\u0644\u0648\u06c1  ");
        strings.add("7  \u06a9\u062a\u0627\u0628 \u0627\u0644\u0635\u0644\u0648\u06c1  ");
        strings.add("8  \u06a9\u062a\u0627\u0628 \u0627\u0644\u0635\u0644\u0648\u06c1  ");
        strings.add("9  \u06a9\u062a\u0627\u0628 \u0627\u0644\u062c\u0646\u0627\u0626\u0632   ");
        strings.add("10  \u06a9\u062a\u0627\u0628 \u0627\u0644\u0632\u0651\u06a9\u0648\u06c3   ");
        strings.add("11  \u06a9\u062a\u0627\u0628\u064f \u0627\u0644\u0646\u0651\u06a9\u0627\u062d  ");
        strings.add("12  \u06a9\u062a\u0627\u0628\u064f \u0627\u0644\u0646\u0651\u06a9\u0627\u062d  ");
        strings.add("13  \u06a9\u062a\u0627\u0628 \u0627\u0644\u0637\u0644\u0627\u0642  ");
        strings.add("14  \u06a9\u062a\u0627\u0628 \u0627\u0644\u0633\u06cc\u0631   ");
        strings.add("15  \u06a9\u062a\u0627\u0628 \u0627\u0644\u0633\u06cc\u0631   ");
        strings.add("16   \u06a9\u062a\u0627\u0628 \u0627\u0644\u0634\u0631\u06a9\u06c1  ");
        strings.add("17   \u06a9\u062a\u0627\u0628 \u0627\u0644\u0628\u06cc\u0648\u0639  ");
        strings.add("18   \u06a9\u062a\u0627\u0628 \u0627\u0644\u0634\u06be\u0627\u062f\u06c1  ");
        strings.add("19   \u06a9\u062a\u0627\u0628 \u0627\u0644\u0648\u06a9\u0627\u0644\u06c1  ");
        strings.add("20   \u06a9\u062a\u0627\u0628 \u0627\u0644\u063a\u0635\u0628  ");
        strings.add("21   \u06a9\u062a\u0627\u0628 \u0627\u0644\u062d\u0638\u0631  ");
        strings.add("22   \u06a9\u062a\u0627\u0628 \u0627\u0644\u062d\u0638\u0631  ");
        strings.add("23   \u06a9\u062a\u0627\u0628 \u0627\u0644\u062d\u0638\u0631  ");
        strings.add("24   \u06a9\u062a\u0627\u0628 \u0627\u0644\u062d\u0638\u0631  ");
        strings.add("25   \u06a9\u062a\u0627\u0628 \u0627\u0644\u0645\u062f\u0627\u06cc\u0646\u0627\u062a  ");
        strings.add("26   \u06a9\u062a\u0627\u0628 \u0627\u0644\u0641\u0631\u0627\u0626\u0636  ");
        strings.add("27   \u06a9\u062a\u0627\u0628 \u0627\u0644\u0634\u062a\u06cc  ");
        strings.add("28   \u06a9\u062a\u0627\u0628 \u0627\u0644\u0634\u062a\u06cc  ");
        strings.add("29   \u06a9\u062a\u0627\u0628 \u0627\u0644\u0634\u062a\u06cc  ");
        strings.add("30   \u0641\u0636\u0627\u0626\u0644 \u0648 \u062e\u0635\u0627\u0626\u0635  ");

        return strings.get(number);
    }

    public static String truncate(String src, int endIndex) {
        try {
            // If endIndex is negative or larger than the string, substring throws, the error is
            // logged, and the string is trimmed and returned uncut.
            src = src.substring(0, endIndex);
        } catch (Exception exception) {
            Log.d(TAG, exception.getMessage());
        }

        return src.trim();
    }

    public static void hideKeyboard(Context context, EditText edittext) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
    }

    public static Boolean fileExists(String path) {

        Boolean result = false;
        File file = new File(path);

        if (file.exists())
            result = true;

        return result;

    }

    public static Spannable[] toSpannableArray(List<Spannable> list) {

        // Copies the list's references into an array of the same size, in order; an empty list
        // gives an empty array.
        Spannable[] instances = new Spannable[list.size()];
        for (int i = 0; i < list.size(); ++i) {
            instances[i] = list.get(i);
        }

        return instances;
    }

    /*
     *  Build and query statement with the provided items
     * */
    public static String buildAndQuery(String[] items) {

        // Each item appends " '%item%' AND text LIKE ", so the string always ends with a dangling
        // clause that the substring below removes. For {"a", "b"} the loop yields "text LIKE '%a%'
        // AND text LIKE '%b%' AND text LIKE ", and the method returns "text LIKE '%a%' AND text
        // LIKE '%b%' " with its trailing space.
        String qry = "text LIKE";
        String fmt = " %s AND text LIKE ";
        for (String item : items) {
            // single quotes are doubled so the item stays inside the SQL literal
            String word = "'%" + item.replace("'", "''") + "%'";

            qry += String.format(fmt, word);
        }

        // lastIndexOf finds the dangling AND that was appended last, even when an item itself
        // contains "AND", because that text sits earlier in the string.
        String where = qry.substring(0, qry.lastIndexOf("AND"));
        System.out.println(where);

        return where;
    }

    /*
     *  Build or query statement with the provided items
     * */
    public static String buildOrQuery(String[] items) {

        // Same layout as buildAndQuery but joined with OR: {"a"} becomes "text LIKE '%a%' ".
        String qry = "text LIKE";
        String fmt = " %s OR text LIKE ";
        for (String item : items) {
            // single quotes are doubled so the item stays inside the SQL literal
            String word = "'%" + item.replace("'", "''") + "%'";
            qry += String.format(fmt, word);
        }

        // Cutting at the last OR drops only the dangling trailing clause; an "OR" inside an item
        // appears earlier and is kept.
        String where = qry.substring(0, qry.lastIndexOf("OR"));
        System.out.println(where);

        return where;
    }

    public static Boolean isBlank(String val) {
        // Whitespace-only strings count as blank, so " " gives true and " x " gives false.
        if (val.trim().isEmpty())
            return true;

        return false;
    }

    public static void logElapsed(String comment) {
        long milliSeconds = System.currentTimeMillis();

        DecimalFormat numberFormat = new DecimalFormat("#0.00000");
        // Elapsed milliseconds are shown as seconds with five decimals: 1234 ms prints as
        // "1.23400".
        String time = "Execution time is " + numberFormat.format((milliSeconds - startTime) / 1000.0) + " seconds";

        Log.d("_time", " time by  = " + comment + "  " + time);
    }

    public static void resetTimer() {

        startTime = System.currentTimeMillis();
    }

    public static int parseIntOrNegative(String val) {
        // -1 is returned for any input that Integer.parseInt rejects, such as null, "", "12a" or a
        // value outside int range.
        int i = -1;
        try {
            i = Integer.parseInt(val);
        } catch (Exception ex) {
        }
        return i;
    }

    public static int parseIntOrDefault(String val, int def) {
        int i = -1;
        try {
            i = Integer.parseInt(val);
        } catch (Exception ex) {
        }

        // -1 doubles as the failure marker, so a successful parse of "-1" also returns def.
        // parseIntOrDefault("7", 0) gives 7, and parseIntOrDefault("x", 0) gives 0.
        if (i != -1)
            return i;

        return def;
    }

    public static void scrollToWord(final ScrollView scrollView, final EditText target, final String word) {
        // Starts the shared timer. The time logged at the end covers only posting the Runnable,
        // not the scroll, which runs later.
        resetTimer();

        // Jumps to the top first, so the view rests at the start until the posted Runnable moves
        // it.
        scrollView.scrollTo(0, 0);

        // Only the post call is guarded; run() itself leaves a view that has no layout unscrolled.
        try {
            // scroll once the text has been laid out
            scrollView.post(new Runnable() {
                @Override
                public void run() {

                    // Only the first occurrence is found, matched case-sensitively against the
                    // plain text.
                    int off = target.getText().toString().indexOf(word);

                    Log.i("_read", "offset " + word);
                    Log.i("_read", "offset " + off);
                    // Needs the layout, which is why this runs in a posted Runnable rather than
                    // immediately. A view inside a hidden layout has none and is not scrolled.
                    if (target.getLayout() == null) {
                        return;
                    }
                    int line = target.getLayout().getLineForOffset(off);
                    // getLineTop gives the top pixel of the line that holds the match, and that
                    // pixel becomes the ScrollView's vertical scroll position.
                    int y = target.getLayout().getLineTop(line);
                    scrollView.scrollTo(0, y);

                }
            });

        } catch (Exception ex) {

            Log.i("_read", ex.toString());
        }

        logElapsed("ui_scroll_to_word_for_scrollview()");
    }

    public static void highlightWord(String query, EditText editText) {

        // Works on a copy of the current text, so the EditText changes only once, at setText
        // below.
        Spannable tgt = new SpannableString(editText.getText());
        int indexStart;

        // Clears every BackgroundColorSpan, including highlights from earlier calls, so only hits
        // of the current query stay marked.
        BackgroundColorSpan[] spans = tgt.getSpans(0, tgt.length(), BackgroundColorSpan.class);
        for (BackgroundColorSpan span : spans) {

            tgt.removeSpan(span);
        }

        // An empty query marks nothing: it would match at every search without advancing. Hits
        // never overlap: "aa" in "aaa" marks only index 0.
        indexStart = query.isEmpty() ? -1 : TextUtils.indexOf(tgt, query);
        while (indexStart >= 0) {
            tgt.setSpan(new BackgroundColorSpan(Color.YELLOW), indexStart, indexStart + query.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            indexStart = TextUtils.indexOf(tgt, query, indexStart + query.length());
        }

        editText.setText(tgt);

    }

    public static void highlightWords(String text, EditText editText) {

        resetTimer();

        // Terms are split on commas and not trimmed: "cat, dog" searches for "cat" and for " dog"
        // with its leading space.
        String[] words = text.split(",");
        Spannable tgt = new SpannableString(editText.getText());
        int indexStart;

        BackgroundColorSpan[] spans = tgt.getSpans(0, tgt.length(), BackgroundColorSpan.class);
        for (BackgroundColorSpan span : spans) {

            tgt.removeSpan(span);
        }

        for (String word : words) {

            // Blank terms, such as the empty piece in "a,,b", are skipped. An empty term would
            // match at every index without advancing.
            if (!SearchUtils.isBlank(word)) {

                indexStart = TextUtils.indexOf(tgt, word);

                // Hits of one term never overlap, but each term adds its spans separately, so
                // "ab,bc" in "abc" marks 0 to 2 and 1 to 3.
                while (indexStart >= 0) {
                    tgt.setSpan(new BackgroundColorSpan(Color.YELLOW), indexStart, indexStart + word.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    indexStart = TextUtils.indexOf(tgt, word, indexStart + word.length());
                }
            }
        }

        editText.setText(tgt);
        logElapsed("ui_searchFor_advance()");
    }

}
