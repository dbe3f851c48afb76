/*
 * Stores and reads string values in two private SharedPreferences files, "intents" and "settings",
 * and loads fonts from the app's assets. Each call opens its file again through the given Context,
 * so the class keeps no state, and errors are logged rather than thrown.
 */
package app.text;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.Log;

public class PrefsUtil {

    public static void saveIntentPref(Context context, String key, String value) {
        SharedPreferences sharedPref = context.getSharedPreferences("intents", Context.MODE_PRIVATE);
        SharedPreferences.Editor val = sharedPref.edit();

        try {
            val.putString(key, value);
            // commit writes synchronously on the calling thread, so the value is on disk before
            // the "saving" line is logged.
            val.commit();
            Log.i("_search", "saving " + value);

        } catch (Exception e) {

            Log.i("_settings", e.getMessage());
        }
    }

    public static void saveSetting(Context context, String key, String value) {

        SharedPreferences sharedPref = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor val = sharedPref.edit();
        try {
            val.putString(key, value);
            val.commit();
            Log.i("_settings", "saving " + value);

        } catch (Exception e) {

            Log.i("_settings", e.getMessage());
        }
    }

    public static String getIntentPref(Context context, String key) {

        SharedPreferences sharedPref = context.getSharedPreferences("intents", Context.MODE_PRIVATE);
        String result = "";

        try {
            // A missing key and a failed read both yield the empty string, so callers cannot tell
            // them apart.
            result = sharedPref.getString(key, "");


        } catch (Exception e) {

            Log.i("_settings", e.getMessage());
        }

        return result;
    }

    public static String getSetting(Context context, String key, String defaultValue) {

        SharedPreferences sharedPref = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // If getString throws, for example because the key holds a non-string value, the method
        // returns this empty string rather than defaultValue.
        String result = "";

        try {


            result = sharedPref.getString(key, defaultValue);

        } catch (Exception e) {

            Log.i("_settings", e.getMessage());
        }

        return result;
    }

    static public Typeface loadFont(String font, Context context) {
        // The name is given without extension: "serif" loads the asset "serif.ttf".
        return Typeface.createFromAsset(context.getAssets(), font + ".ttf");
    }

}
