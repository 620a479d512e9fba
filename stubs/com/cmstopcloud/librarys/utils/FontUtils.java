package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

/**
 * Stand-in for the app library's FontUtils: sets the icon text and its colour.
 */
public class FontUtils {

    public static void setIconText(Context context, TextView textView, int stringRes, int colorRes) {
        textView.setText(stringRes);
        textView.setTextColor(ContextCompat.getColor(context, colorRes));
    }
}
