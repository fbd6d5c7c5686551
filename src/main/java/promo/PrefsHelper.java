/*
 * getInstance stores the preferences file in a static field, so it must run once before putString
 * or getString, which read that field. getString returns an empty string for a missing key, and
 * putString uses apply, which writes to disk in the background.
 */
package promo;

import android.content.Context;
import android.content.SharedPreferences;

// The promo screens' saved strings, kept in the app's preferences
public final class PrefsHelper {
    private static SharedPreferences prefs;

    public static PrefsHelper getInstance(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("promo", Context.MODE_PRIVATE);
        return new PrefsHelper();
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return prefs.getString(key, "");
    }
}
