/*
 * Wraps one writable SQLite database opened through DatabaseHelper and serves the app's reads and
 * writes against it: text searches over TextInfo, bookmark insert, list and delete in bm,
 * page-number lookups in map, index listings from IndexContainer, and page text loading by page,
 * jild and id. Values are formatted straight into SQL strings, with SearchUtils supplying the
 * search predicates. Results are copied from Cursors into PageModel, Bookmark or IndexItem
 * objects, or handed back as raw Cursors. The handle opened in the constructor is shared by every
 * method. The page loaders call getBookPageNumber once per row and bracket their work with
 * SearchUtils timer calls.
 */
package app.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.model.Bookmark;
import app.model.DatabaseHelper;
import app.model.IndexItem;
import app.model.PageModel;
import app.text.SearchUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class DataSourceDB {

    /**
     * Tag used by every Log call in this class.
     */
    public String logTag = "dbinfo";

    DatabaseHelper databaseHelper;
    /**
     * Opened once in the constructor and reused by all queries; nothing here closes it.
     */
    SQLiteDatabase database;
    /**
     * Kept so loadSuggestionsFromAssets can reach the app's asset files.
     */
    Context context;

    public DataSourceDB(Context context) {
        this.context = context;
        databaseHelper = new DatabaseHelper(context);
        // The database is opened eagerly, so constructing this object does disk work on the
        // calling thread.
        database = databaseHelper.getWritableDatabase();
        Log.d(logTag, "DataSourceDB: " + getDatabasePath());
    }


    /**
     * Builds a WHERE clause in one of two ways. With searchByComma it is SearchUtils.buildAndQuery
     * over the terms. Otherwise it restricts rows to displayType 'u' and ORs the terms through
     * buildOrQuery. The caller owns the returned Cursor and must close it. It is null if the query
     * threw, because the exception is only logged.
     */
    public Cursor searchText(String[] search, String[] fields, Boolean searchByComma, Boolean groupByPage) {

        String searchTxt = "";

        for (String txt : search) {
            if (SearchUtils.isBlank(txt)) continue;
        }

        if (searchByComma) {
            searchTxt += SearchUtils.buildAndQuery(search);
            Log.i(logTag, "sql = " + "SELECT * FROM TextInfo WHERE " + searchTxt);
        } else { // normal mode
            searchTxt += String.format(" %s = 'u' AND ", "displayType");
            searchTxt += SearchUtils.buildOrQuery(search);

            Log.i(logTag, "selection = " + searchTxt);
        }
        Log.i(logTag, " selection = " + searchTxt);

        String sql = String.format("SELECT * FROM %s WHERE %s", "TextInfo", searchTxt);

        // Replaces the plain query with one that first merges every row of a page into a single
        // text with group_concat, grouped by jildNumber and pageNo, and then applies the AND
        // predicate to that merged text. Terms can therefore match across rows: term A in row 10
        // and term B in row 11, both on page 5, yield one result row for page 5. Results are
        // capped at 1000 rows.
        if (groupByPage) {
            sql = String.format("select id, text,  pageNo, jildNumber from (" +
                    "select group_concat(text) as text, pageNo, jildNumber, id from TextInfo group by jildNumber , pageNo order by id) " +
                    "where %s limit 1000", SearchUtils.buildAndQuery(search));
            Log.i(logTag, " sql = " + sql);
        }


        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            Log.i(logTag, "Returned " + cursor.getCount() + " rows");
        } catch (Exception e) {
            Log.i(logTag, e.toString());
        }
        return cursor;

    }

    public Cursor queryTextInfo(String[] search, String[] fields, Boolean searchByComma) {
        String searchTxt = "";

        for (String txt : search) {
            if (SearchUtils.isBlank(txt)) continue;
        }

        if (searchByComma) {
            searchTxt += SearchUtils.buildAndQuery(search);
            Log.i(logTag, "sql = " + "SELECT * FROM TextInfo WHERE " + searchTxt);
        } else { // normal mode
            searchTxt += String.format(" %s = 'u' AND ", "displayType");
            searchTxt += SearchUtils.buildOrQuery(search);

            Log.i(logTag, "selection = " + searchTxt);
        }
        Log.i(logTag, " selection = " + searchTxt);

        String sql = String.format("SELECT * FROM %s WHERE %s", "TextInfo", searchTxt);


        // Overwrites the statement composed above. The query that runs always takes displayType
        // 'u' rows ordered by id, filters them with buildAndQuery, caps them at 1000, and does the
        // same whatever searchByComma is.
        sql = String.format("select id, text,  pageNo, jildNumber from (" +
                "select text, pageNo, jildNumber, id from TextInfo where displayType = 'u' order by id) " +
                "where %s limit 1000", SearchUtils.buildAndQuery(search));
        Log.i(logTag, " sql = " + sql);


        // As in searchText, a failing query leaves the returned Cursor null, and a non-null Cursor
        // must be closed by the caller.
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            Log.i(logTag, "Returned " + cursor.getCount() + " rows");
        } catch (Exception e) {
            Log.i(logTag, e.toString());
        }
        return cursor;
    }

    /**
     * Inserts note, jildNumber and pageNo into bm. insertOrThrow raises SQLException on failure
     * instead of returning -1, so the boolean result is true whenever no exception escapes.
     */
    public Boolean addBookmark(Bookmark bookmark) {
        ContentValues values = new ContentValues();
        values.put("note", bookmark.getNote());
        values.put("jildNumber", bookmark.getJildNumber());
        values.put("pageNo", bookmark.getPageNo());

        long id = database.insertOrThrow("bm", null, values);
        Log.d(logTag, "bookmark added with id " + id);
        Log.d(logTag, "bookmark added with data " + bookmark.toString());
        // A null note makes equals throw; the empty catch swallows that and the new row is kept.
        // For a "test" note the method still returns true even though the row has just been
        // deleted.
        try {
            // a bookmark with the note "test" is removed again right away
            if (bookmark.getNote().equals("test")) {
                deleteBookmark((int) id);
            }
        } catch (Exception ex) {

        }
        return id != -1;
    }

    /**
     * Matches on bmId and returns true only if at least one row was removed, so an unknown id
     * gives false.
     */
    public Boolean deleteBookmark(int id) {
        String whereClause = String.format(" %s = %d", "bmId", id);
        int del = database.delete("bm", whereClause, null);
        return del > 0;
    }

    public List<Bookmark> getBookmarks() {
        List<Bookmark> bookmarks = new ArrayList<>();
        // Columns are read back by position (0 id, 1 note, 2 jildNumber, 3 pageNo), so this relies
        // on DatabaseHelper.BOOKMARK_COLUMNS keeping that order. An empty table yields an empty
        // list.
        Cursor bookCursor = database.query("bm", DatabaseHelper.BOOKMARK_COLUMNS, null, null
                , null, null, null);
        if (bookCursor.getCount() > 0) {
            while (bookCursor.moveToNext()) {
                Bookmark bookmark = new Bookmark();
                int bookMarkID = bookCursor.getInt(0);
                String bookMarkNote = bookCursor.getString(1);
                int bkJildNumber = bookCursor.getInt(2);
                int bkPageNumber = bookCursor.getInt(3);
                bookmark.setId(bookMarkID);
                bookmark.setNote(bookMarkNote);
                bookmark.setJildNumber(bkJildNumber);
                bookmark.setPageNo(bkPageNumber);
                bookmarks.add(bookmark);
                Log.d(logTag, bookmark.toString());
            }
        }
        bookCursor.close();
        return bookmarks;
    }

    /**
     * Looks up the printed page label for an app page. For pageNumber 12 and jild 3 the selection
     * is "pageNumber = 12 AND jildNumber = '3'". If several map rows match, the last one read
     * wins. No match or a query error returns the empty string.
     */
    public String getBookPageNumber(int pageNumber, int jildNumber) {

        String bookPageNumber = "";

        String selection = String.format("%s = %d AND %s = '%s'", "pageNumber", pageNumber, "jildNumber", jildNumber);
        String[] fields = {"bookPageNumber"};
        Cursor cursor = null;
        try {
            cursor = database.query("map", fields, selection, null, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    bookPageNumber = cursor.getString(0);
                }
            }
        } catch (Exception e) {
            Log.d(logTag, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bookPageNumber;
    }

    /**
     * Same lookup, but it filters on the jild column with a caller-supplied string. There is no
     * try block here, so query errors reach the caller.
     */
    public String getBookPageNumberByJild(int pageNumber, String jildNumber) {

        String bookPageNumber = "";

        String selection = String.format("%s = %d AND %s = '%s'", "pageNumber", pageNumber, "jild", jildNumber);
        String[] fields = {"bookPageNumber"};
        Cursor cursor = database.query("map", fields, selection, null, null, null, null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                bookPageNumber = cursor.getString(0);
            }
        }
        cursor.close();


        return bookPageNumber;
    }

    /**
     * Produces one suggestion string per displayType 'u' row, in id order. The "newLine" markers
     * are replaced by spaces and the row id is appended in brackets: text "anewLineb" with id 42
     * becomes "a b [42]". Any error, including a null text, stops the loop, and the entries
     * gathered so far are returned.
     */
    public List<String> getDataForFullTextSearchSuggestions() {
        List<String> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = "SELECT id, text, pageNo FROM TextInfo WHERE displayType = 'u' order by id";
            cursor = database.rawQuery(sql, null);
            int id;
            String txt;
            Log.d(logTag, "getDataForFullTextSearchSuggestions size = " + cursor.getCount());
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    id = cursor.getInt(0);
                    txt = cursor.getString(1).replace("newLine", " ");
                    list.add(txt + String.format(" [%d]", id));
                }
            }
        } catch (Exception ex) {
            Log.d(logTag, ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Reads the bundled asset file as UTF-8, one list entry per line. If the file cannot be opened
     * or read, the IOException is swallowed and the lines read so far are returned, or an empty
     * list if none were read. The reader is closed in finally.
     */
    public List<String> loadSuggestionsFromAssets() {
        List<String> list = new ArrayList<>();

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open("suggestionsListForIndex.txt"), "UTF-8"));

            // read until end of file, one suggestion per line
            String mLine;
            while ((mLine = reader.readLine()) != null) {
                list.add(mLine);
            }
        } catch (IOException e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return list;
    }

    public String getDatabasePath() {
        return database.getPath();
    }


    /**
     * Returns the IndexContainer entries of one jild ordered by IndexNumber. IndexNumber is read
     * as a string, so it is stored in IndexItem in text form.
     */
    public List<IndexItem> getIndexList(int jild) {
        List<IndexItem> list = new ArrayList<>();
        String sql = String.format("SELECT IndexNumber, indexText FROM IndexContainer " +
                "WHERE jildNumber = %d ORDER BY IndexNumber", jild);
        Log.d(logTag, "getIndexContainerModeList: " + sql);
        Cursor cursor = database.rawQuery(sql, null);
        String indexNumber, indexText;
        IndexItem indexContainer;
        if (cursor != null || cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                indexContainer = new IndexItem();
                indexNumber = cursor.getString(0);
                indexText = cursor.getString(1);
                indexContainer.setIndexNumber(indexNumber);
                indexContainer.setIndexText(indexText);
                list.add(indexContainer);
            }
        }
        cursor.close();
        return list;
    }


    /**
     * Reads the first TextInfo row with this id and copies its page and jild into a PageModel. If
     * no row exists, the returned model is new and has no id set.
     */
    public PageModel getPageInfoById(int id) {
        PageModel page = new PageModel();

        String sql = String.format("SELECT pageNo, jildNumber From TextInfo WHERE id = %d limit 1", id);
        Log.d(logTag, sql);
        Cursor cursor = database.rawQuery(sql, null);
        if(cursor != null && cursor.getCount() > 0){
            cursor.moveToNext();
            page.setId(id);
            page.setPageNo(cursor.getInt(0));
            page.setJildNumber(cursor.getInt(1));
            Log.d(logTag, page.toString());
        }
        return page;
    }

    public List<Integer> getPageAndJildForId(int id){
        List<Integer> pageAndJild = new ArrayList<>();
        String indexNumber = "";
        int pageToReturn = 0, jildNumber = 0;

        // Passed as an Object[] to String.format, this array spreads into the varargs. For id 7
        // the query becomes "SELECT indexNumber, jildNumber FROM indexContainer WHERE id = 7".
        Object[] columns = {"indexNumber", "indexContainer", id};

        String sql = String.format("SELECT %s, jildNumber FROM %s WHERE id = %d", columns);
        Log.i(logTag, sql);
        Cursor cursor= database.rawQuery(sql, null);
        if(cursor.getCount() > 0){
            if(cursor.moveToNext()){
                indexNumber = cursor.getString(0);
                jildNumber = cursor.getInt(1);
            }
        }

        cursor.close();
        // The second lookup runs only when an index number was found. It matches map.indexNumber
        // against the value followed by a space inside the quotes, so only map values ending in
        // that space match. For index "3" and jild 2 it searches indexNumber = '3 ' AND jild =
        // '2'.
        if(!indexNumber.isEmpty()){
            sql = String.format("SELECT %s FROM %s WHERE %s = '%s ' AND jild = '%s'",
                    "pageNumber", "map", "indexNumber",
                    indexNumber, jildNumber);
            Log.i(logTag, sql);
            cursor = database.rawQuery(sql, null);
            if(cursor.getCount() > 0){
                if(cursor.moveToNext())
                pageToReturn = cursor.getInt(0);
            }
            cursor.close();
            Log.i(logTag, pageToReturn > 0 ? " page found = " + pageToReturn :" no page found = " + pageToReturn);
        }

        // Always returns two entries, [page, jild], and each stays 0 when its lookup found
        // nothing.
        pageAndJild.add(pageToReturn);
        pageAndJild.add(jildNumber);
        return pageAndJild;
    }

    /**
     * Fetches one TextInfo row by id. Fields are read by position from
     * DatabaseHelper.TEXT_INFO_COLUMNS: 1 text, 2 pageNo, 3 displayType, 4 auxText, 5 jildNumber.
     * The id is not copied into the model. A missing row yields an empty PageModel.
     */
    public PageModel getTextById(int id){
        String selection = String.format("%s = %d", "id", id);
        Cursor cursor = database.query("TextInfo", DatabaseHelper.TEXT_INFO_COLUMNS,
                selection, null, null, null, "id");
        PageModel page = new PageModel();
        if (cursor.getCount() > 0) {
            if (cursor.moveToNext()) {
                String pageText = cursor.getString(1);
                int pNumber = cursor.getInt(2);
                String displayType = cursor.getString(3);
                String auxText = cursor.getString(4);
                int jildNumber = cursor.getInt(5);

                page.setPageNo(pNumber);
                page.setDisplayType(displayType);
                page.setText(pageText);
                page.setAuxText(auxText);
                page.setJildNumber(jildNumber);
            }
        }
        return page;
    }

    /**
     * Defaults to page 1 when nothing matches. As in getPageAndJildForId, the quoted index value
     * carries a trailing space. If several rows match, the last one read wins.
     */
    public int getPageNumberByIndex(String indexNumber, int jildNumber) {
        int pageNumber = 1;

        String sql = String.format("SELECT pageNumber FROM map WHERE jildNumber = %d AND indexNumber = '%s '",
                jildNumber, indexNumber);
        Log.d(logTag, "getPageNumByIndexNum: " + sql);
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null || cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Log.d(logTag, "getPageNumByIndexNum: page " + cursor.getString(0));
                pageNumber = cursor.getInt(0);
            }
        }
        return pageNumber;
    }


    /**
     * Collects displayType 'h' rows whose text contains the fixed word in the LIKE pattern. In
     * this method "newLine" markers become real line breaks, not spaces. Any exception is logged
     * and the rows gathered before it are returned.
     */
    public List<PageModel> getHighlightedTexts(){
        List<PageModel> list = new ArrayList<>();
        String sql = "SELECT  text, pageNo, displayType, jildNumber , id FROM textInfo" +
                " WHERE text LIKE '%رسالہ%' AND displayType = 'h'";
        Cursor  cursor = database.rawQuery(sql, null);
        PageModel page;
        int pageNo, id, jild;
        String pageTxt;

        try{
            if(cursor.getCount() > 0){
                while(cursor.moveToNext()){
                    page = new PageModel();
                    pageTxt = cursor.getString(0).replace("newLine", "\n");
                    pageNo = cursor.getInt(1);
                    jild = cursor.getInt(3);
                    id = cursor.getInt(4);
                    page.setPageNo(pageNo);
                    page.setText(pageTxt);
                    page.setJildNumber(jild);
                    page.setId(id);
                    list.add(page);
                    Log.d(logTag, " page Model = "+page.toString());
                }
            }
        }catch (Exception ex){
            Log.d(logTag, ex.toString());
        }finally{
            if(cursor != null) cursor.close();
        }
        SearchUtils.logElapsed("for live data loading 6 pages");
        return list;
    }

    /**
     * Returns the ID of the first row the query yields, or 1 when there is none.
     */
    public int getStartId(int jild, int pageNumber){
        String sql = String.format("SELECT ID FROM TextInfo DESC WHERE jild = %d AND pageNo = %d ORDER BY pageNo", jild, pageNumber);
        Log.d(logTag, "getStartIDByPageNumberAndJildNumber: "+sql);
        int startId = 1;
        Cursor cursor = database.rawQuery(sql, null);
        if(cursor != null || cursor.getCount() > 0){
            if(cursor.moveToNext()){
                startId = cursor.getInt(0);
            }
        }
        return startId;
    }



    /**
     * Loads all TextInfo rows for one page and jild in id order. Positions used are 0 id, 1 text,
     * 2 pageNo, 3 displayType, 4 auxText. getBookPageNumber is called with the same page and jild
     * for every row, so each model gets the same label at the cost of one extra query per row.
     */
    public List<PageModel> getTextsByPageAndJild(int pageNo, int jild){
        SearchUtils.resetTimer();
        String selection = String.format("%s = %d AND %s = %d", "pageNo", pageNo,
                "jildNumber", jild);
        Cursor cursor = database.query("TextInfo", DatabaseHelper.TEXT_INFO_COLUMNS, selection, null, null, null, "id");

        List<PageModel> list = new ArrayList<>();
        Log.d(logTag, " where = " + selection);

        Log.d(logTag, "Returned Rows in getTextDataModelByPageAndJild " + cursor.getColumnCount());
        try {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    PageModel page = new PageModel();
                    String txt = cursor.getString(1);
                    int id = cursor.getInt(0);
                    int pageFromDB = cursor.getInt(2);
                    String displayType= cursor.getString(3);
                    String auxString = cursor.getString(4);
                    String bookPageNumber = getBookPageNumber(pageNo, jild);
                    page.setPageNo(pageFromDB);
                    page.setDisplayType(displayType);
                    page.setText(txt);
                    page.setAuxText(auxString);
                    page.setBookPageNumber(bookPageNumber);
                    page.setId(id);
                    list.add(page);
                }

            }
        } catch (Exception ex) {
            Log.d(logTag, ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        SearchUtils.logElapsed("by page and jild");
        return list;
    }

    // looks near the given id first, then falls back to the whole id range of the jild
    public List<PageModel> getTextsByPageJildAndId(int pageNumber, int jild, int id){
        SearchUtils.resetTimer();
        // The window half-width comes from DatabaseHelper.getIdWindow. With id 5000 and a window
        // of 300, the first query keeps ids 4701 to 5299 on the requested page and jild.
        int base = DatabaseHelper.getIdWindow(jild);

        String sql = String.format("select text, pageNo, displayType, jildNumber , id from " +
                "TextInfo where ( id > %d - %d and id < %d + %d ) AND (pageNo = %d) and jildNumber = %d", id, base, id, base, pageNumber, jild);
        Cursor cursor = database.rawQuery(sql, null);

        // When the window finds nothing, the first cursor is closed and the search widens to every
        // id strictly between getBaseId(jild) and getBaseId(jild + 1). This range covers the whole
        // jild, provided base ids grow with the jild number.
        if(cursor.getCount() < 1){
            cursor.close();
            int idBase = DatabaseHelper.getBaseId(jild);
            int idNextBase = DatabaseHelper.getBaseId(jild + 1);
            sql = String.format("select text, pageNo, displayType, jildNumber , id from " +
                    "TextInfo where ( id > %d and id < %d ) AND (pageNo = %d) and jildNumber = %d", idBase, idNextBase, pageNumber, jild);
            cursor = database.rawQuery(sql, null);
        }
        List<PageModel> list = new ArrayList<>();
        Log.d(logTag, "sql "+sql);

        Log.d(logTag, "Returned Rows in getTextDataModelByPageAndJildAndID " + cursor.getColumnCount());
        try {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    PageModel page = new PageModel();

                    String txt = cursor.getString(0);
                    int pageFromDB = cursor.getInt(1);
                    String displayType= cursor.getString(2);
                    String auxString = cursor.getString(3);
                    int txtID = cursor.getInt(4);
                    // The label is looked up with the requested page, not pageFromDB; both agree
                    // here because the query already filters on pageNo.
                    String bookPageNumber = getBookPageNumber(pageNumber, jild);

                    page.setPageNo(pageFromDB);
                    page.setDisplayType(displayType);
                    page.setText(txt);
                    page.setAuxText(auxString);
                    page.setBookPageNumber(bookPageNumber);
                    page.setId(txtID);

                    list.add(page);
                }

            }
        } catch (Exception ex) {
            Log.d(logTag, ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        SearchUtils.logElapsed("by page and jild and ID ");
        Log.d(logTag, "size of datalist = "+list.size());
        return list;
    }



    /**
     * Reads page 1 of a jild using only ids just above its base id. With a base of 10000 the query
     * keeps ids 10001 to 10099. Page-1 rows beyond that span are not returned.
     */
    public List<PageModel> getFirstPageTexts(int jild){
        SearchUtils.resetTimer();
        int base = DatabaseHelper.getBaseId(jild);

        String sql = String.format("select text, pageNo, displayType, jildNumber , id from " +
                "TextInfo where ( id > %d and id < %d + 100 ) AND (pageNo = 1) and jildNumber = %d", base, base, jild);
        Cursor cursor = database.rawQuery(sql, null);
        List<PageModel> list = new ArrayList<>();
        Log.d(logTag, " sql = "+sql);
        Log.d(logTag, "Returned Rows in getTextDataModelByPageAndJild " + cursor.getColumnCount());
        try {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    PageModel page = new PageModel();
                    String txt = cursor.getString(0);
                    int pageNumber = cursor.getInt(1);
                    String displayType= cursor.getString(2);
                    String auxString = cursor.getString(3);
                    int id = cursor.getInt(4);
                    String bookPageNumber = getBookPageNumber(1, jild);
                    page.setPageNo(pageNumber);
                    page.setDisplayType(displayType);
                    page.setText(txt);
                    page.setAuxText(auxString);
                    page.setBookPageNumber(bookPageNumber);
                    page.setId(id);
                    list.add(page);
                    Log.d(logTag, " page Model = "+page.toString());
                }

            }
        } catch (Exception ex) {
            Log.d(logTag, ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        SearchUtils.logElapsed("by page and jild");
        return list;
    }



    public int getNextPageNumber(int jild){
        // Reads the row lying 50 ids below the next jild's base id and returns its pageNo + 1.
        // With getBaseId(jild + 1) = 20000 it reads id 19950, and a pageNo of 480 gives 481. When
        // no such row exists, max() yields NULL and getInt returns 0. A query error also returns
        // 0.
        String sql = String.format("SELECT max(pageNo)+1 FROM TextInfo WHERE id = %d - 50", DatabaseHelper.getBaseId(jild+1));
        Log.d(logTag, sql);
        Cursor cursor= null;
        int pageNumber = 0;
        try {
             cursor = database.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                if(cursor.moveToNext())
                pageNumber = cursor.getInt(0);
            }
        } catch (Exception ex) {
            Log.i(logTag, ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return pageNumber;
    }

}
