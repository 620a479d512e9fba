/*
 * Horizontally scrolling breadcrumb trail of folder items. Each crumb is an inflated row whose
 * title carries its index as a tag, so the crumbs list and the container's children stay at
 * matching positions. Adding a crumb turns the previous one blue and shows its arrow. Tapping an
 * earlier crumb removes every later one and reports the tapped item to the listener.
 */
package com.drabetro.cloud.kitchen.material;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.kitchen.material.entity.MaterialListEntity;
import com.cmstopcloud.librarys.utils.FontUtils;
import com.ynurl.hhxrong.R;

import java.util.ArrayList;

/**
 * 素材路径面包屑
 */

public class MaterialCrumbsView extends HorizontalScrollView implements View.OnClickListener {


    /**
     * Holds one row per crumb, in the same order as crumbs.
     */
    private LinearLayout container;

    private Context context;

    /**
     * The item at index i is shown by container child i; both are changed together.
     */
    private ArrayList<MaterialListEntity.MaterialListItemEntity> crumbs;

    /**
     * Size in dip, applied only to crumbs added after it is set.
     */
    private int textSize = 15;

    public MaterialCrumbsView(Context context) {
        this(context, null);
    }

    public MaterialCrumbsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialCrumbsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setBackgroundColor(ContextCompat.getColor(context, R.color.color_ffffff));
        int padding = getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP);
        setPadding(padding, 0, padding, 0);
        crumbs = new ArrayList<>();
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(container, layoutParams);
    }

    /**
     * Returns null when no crumb has been added.
     */
    public MaterialListEntity.MaterialListItemEntity getCurrent() {
        if (crumbs.size() == 0) {
            return null;
        }
        return crumbs.get(crumbs.size() - 1);
    }

    public int getLevel() {
        return crumbs.size();
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer index set in addCrumb.
        navigateTo((Integer) v.getTag());
    }

    public void addCrumb(final MaterialListEntity.MaterialListItemEntity item) {
        View view = inflate(context, R.layout.organizational_structure_item_view, null);
        TextView title = view.findViewById(R.id.tv_department_name);
        TextView tv_direction = view.findViewById(R.id.tv_direction);
        FontUtils.setIconText(context, tv_direction, R.string.text_icon_arrow_right, R.color.color_d8d8d8);
        tv_direction.setVisibility(View.GONE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        // The current size equals the index this crumb will take once it is added below.
        title.setTag(crumbs.size());
        title.setTextColor(ContextCompat.getColor(context, R.color.color_888888));
        title.setText(item.getFile_name());
        // The crumb that was last becomes a link: blue text with its arrow shown, while the new
        // last crumb stays grey without an arrow.
        if (crumbs.size() > 0) {
            View lastView = container.getChildAt(crumbs.size() - 1);
            TextView lastTextView = lastView.findViewById(R.id.tv_department_name);
            TextView last_tv_direction = lastView.findViewById(R.id.tv_direction);
            lastTextView.setTextColor(ContextCompat.getColor(context, R.color.color_45a1ff));
            last_tv_direction.setVisibility(View.VISIBLE);
        }
        //指定长度wrap_content
        Paint textPaint = title.getPaint();
        // The width is fixed to the measured text width rather than left to wrap_content.
        float width = textPaint.measureText(item.getFile_name());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.width = (int) width;
        title.setLayoutParams(layoutParams);
        title.setOnClickListener(this);
        container.addView(view);
        // The scroll is delayed by 100 ms so that the new row is laid out before the view scrolls
        // to its right end.
        postDelayed(() -> fullScroll(HorizontalScrollView.FOCUS_RIGHT), 100);
        crumbs.add(item);
    }

    /**
     * Tapping the last crumb does nothing and does not notify the listener.
     */
    public void navigateTo(int index) {
        if (index == crumbs.size() - 1) {
            return;
        }
        // Works from the end backwards so that the indices still to be visited stay valid. For
        // example, with A, B, C, D and index 1, D and C are removed, and B turns grey, loses its
        // arrow and is passed to the listener.
        for (int i = crumbs.size() - 1; i >= index; i--) {
            if (i == index) {
                View view = container.getChildAt(index);
                TextView title = view.findViewById(R.id.tv_department_name);
                title.setTextColor(ContextCompat.getColor(context, R.color.color_888888));
                TextView tv_direction = view.findViewById(R.id.tv_direction);
                tv_direction.setVisibility(View.GONE);
            } else {
                container.removeView(container.getChildAt(i));
                crumbs.remove(i);
            }
        }
        if (this.listener != null) {
            this.listener.onCrumbSelected(crumbs.get(index));
        }
    }

    /**
     * Removes every crumb without notifying the listener.
     */
    public void clearCrumbs() {
        container.removeAllViews();
        crumbs.clear();
    }

    private CrumbSelectListener listener;

    public void setOnItemClickListener(CrumbSelectListener listener) {
        this.listener = listener;
    }

    public interface CrumbSelectListener {

        /**
         * 点击了某个面包屑
         */
        void onCrumbSelected(MaterialListEntity.MaterialListItemEntity crumb);

    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
}
