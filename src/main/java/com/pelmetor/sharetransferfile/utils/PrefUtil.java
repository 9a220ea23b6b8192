package com.pelmetor.sharetransferfile.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's default shared preferences.
 */
public class PrefUtil {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }
}
