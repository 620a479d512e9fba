package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Stand-in for the app library's PreferencesUtils: the app's default SharedPreferences.
 */
public class PreferencesUtils {

    public static void putString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
