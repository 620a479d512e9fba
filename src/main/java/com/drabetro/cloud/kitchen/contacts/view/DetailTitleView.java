/*
 * Title bar view that inflates its own layout and offers setters for a title text and a right-hand
 * text with an optional trailing drawable.
 */
package com.drabetro.cloud.kitchen.contacts.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ynurl.hhxrong.R;

/**
 * 详情页标题栏
 */
public class DetailTitleView extends RelativeLayout {

    private TextView titleView;
    private TextView rightView;

    /**
     * The only constructor takes attributes, which matches inflation from XML.
     */
    public DetailTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.detail_title_view, this);
        titleView = findViewById(R.id.detail_title_text);
        rightView = findViewById(R.id.right_icon);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /**
     * Sizes go through TextView.setTextSize, so they are scaled sp units: 17 means 17sp.
     */
    public void setTextSizes(int titleSize, int rightSize) {
        titleView.setTextSize(titleSize);
        rightView.setTextSize(rightSize);
    }

    public void setRightText(String text, Drawable drawable) {
        rightView.setText(text);
        // A null drawable clears the right-side icon.
        rightView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    public void setRightTextColor(int colorRes) {
        // Takes a color resource id, not a color value, and resolves it through ContextCompat.
        rightView.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }
}
