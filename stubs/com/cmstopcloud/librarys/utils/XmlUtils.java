/*
 * getInstance returns a new reader of default SharedPreferences each call.
 */
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Stand-in for the app library's XmlUtils: settings in the default SharedPreferences.
 */
public class XmlUtils {

    private final SharedPreferences preferences;

    private XmlUtils(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static XmlUtils getInstance(Context context) {
        return new XmlUtils(context);
    }

    public String getKeyStringValue(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
