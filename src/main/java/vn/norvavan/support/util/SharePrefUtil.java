/*
 * Reads and writes int and string values by key in one private preferences file, each call
 * fetching the file through temp(context). Saves use apply(), which updates the in-memory values
 * at once and writes to disk in the background, so a read right after a save sees the new value.
 * Missing keys give the caller's default.
 */
package vn.norvavan.support.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the "temp" preferences file, the one the app's TempPreferences uses.
 */
public class SharePrefUtil {

    private static final String TEMP_PREF = "temp";

    private static SharedPreferences temp(Context context) {
        return context.getSharedPreferences(TEMP_PREF, Context.MODE_PRIVATE);
    }

    public static int readIntTempPref(Context context, String key, int defaultValue) {
        return temp(context).getInt(key, defaultValue);
    }

    public static void saveIntTempPref(Context context, String key, int value) {
        temp(context).edit().putInt(key, value).apply();
    }

    public static String readStringTempPref(Context context, String key, String defaultValue) {
        return temp(context).getString(key, defaultValue);
    }

    public static void saveStringTempPref(Context context, String key, String value) {
        temp(context).edit().putString(key, value).apply();
    }
}
