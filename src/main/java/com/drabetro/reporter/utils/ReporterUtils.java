/*
 * Reads the saved user id from the default shared preferences, or an empty string when none is
 * stored.
 */
package com.drabetro.reporter.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class ReporterUtils {

    public static String getUserId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("userId", "");
    }
}
