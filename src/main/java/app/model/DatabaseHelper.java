package app.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.io.StreamCopier;

import java.io.File;
import java.io.IOException;

/**
 * Opens the book's database, Fatawa.db, copying the shipped asset into place first when the app
 * has no such file yet.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "Fatawa.db";

    /**
     * In the order DataSourceDB reads them: id, note, jild, page.
     */
    public static final String[] BOOKMARK_COLUMNS = {"bmId", "note", "jildNumber", "pageNo"};

    /**
     * In the order DataSourceDB reads them: id, text, page, display type, jild (as text), jild.
     */
    public static final String[] TEXT_INFO_COLUMNS = {"id", "text", "pageNo", "displayType", "jild", "jildNumber"};

    /**
     * Each jild's TextInfo ids lie above its base: jild j holds ids from j * 100 + 1, and its
     * last page holds the id 50 below the next jild's base.
     */
    private static final int IDS_PER_JILD = 100;

    public DatabaseHelper(Context context) {
        super(context, installDatabase(context), null, 1);
    }

    private static String installDatabase(Context context) {
        File file = context.getDatabasePath(DATABASE_NAME);
        if (!file.exists()) {
            try {
                file.getParentFile().mkdirs();
                StreamCopier.copyToFile(context.getAssets().open(DATABASE_NAME), file);
            } catch (IOException e) {
                Log.e("DatabaseHelper", "copying " + DATABASE_NAME + ": " + e);
            }
        }
        return DATABASE_NAME;
    }

    public static int getBaseId(int jild) {
        return jild * IDS_PER_JILD;
    }

    /**
     * How far from a known id the entries of its page may lie.
     */
    public static int getIdWindow(int jild) {
        return IDS_PER_JILD;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS bm (bmId INTEGER PRIMARY KEY AUTOINCREMENT, note TEXT, jildNumber INTEGER, pageNo INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
