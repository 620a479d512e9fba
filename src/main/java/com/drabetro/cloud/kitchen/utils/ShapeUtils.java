/*
 * Builds a rounded, stroked GradientDrawable from dp sizes and color resource ids, and sets it as
 * a view's background.
 */
package com.drabetro.cloud.kitchen.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

public class ShapeUtils {

    public static void setStrokeBackground(Context context, View view, int strokeWidth, int strokeColor, int fillColor, int cornerRadius) {
        // Sizes are in dp: at density 2.0 a stroke of 1 becomes 2 px and a radius of 4 becomes 8
        // px; the stroke width is truncated to int.
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke((int) (strokeWidth * density), ContextCompat.getColor(context, strokeColor));
        drawable.setColor(ContextCompat.getColor(context, fillColor));
        drawable.setCornerRadius(cornerRadius * density);
        view.setBackground(drawable);
    }
}
