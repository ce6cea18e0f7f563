/*
 * Reads and writes boolean flags in a private SharedPreferences file named "temp", so both methods
 * use the same key space. The write uses apply, which updates the in-memory values at once and
 * saves to disk in the background.
 */
package com.landavan.android.di;

import android.content.Context;
import android.content.SharedPreferences;

public class TempPreferences {
    public static void setTempBoolean(Context context, String key, boolean value) {
        SharedPreferences preferences
                = context.getSharedPreferences("temp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getTempBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences preferences
                = context.getSharedPreferences("temp", Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defaultValue);
    }
}
