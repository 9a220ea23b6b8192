/*
 * Thin wrappers over the default SharedPreferences of the given context.
 */
package com.pelmetor.sharetransferfile.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default shared preferences.
 */
public class PrefUtil {

    public static void putBoolean(Context context, String key, boolean value) {
        // apply() updates the in-memory value at once and writes to disk in the background, so a
        // read right after it sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
    }
}
