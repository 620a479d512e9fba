/*
 * Base view for a create menu: it inflates its layout into itself and binds a dark background plus
 * four label-and-icon rows for subclasses to fill. showMenu toggles the background between VISIBLE
 * and GONE, and onViewClicked is an empty hook.
 */
package com.drabetro.cloud.kitchen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.kitchen.entity.TopicItemEntity;
import com.ynurl.hhxrong.R;

import butterknife.Bind;
import butterknife.ButterKnife;

/**
 * 新建菜单：按钮和暗色背景上的四个菜单项
 */
public class ManuscriptCreateDialogView extends FrameLayout {

    protected Context context;
    protected TopicItemEntity topicItemEntity;

    @Bind(R.id.add_bg)
    protected View addBg;
    @Bind(R.id.menu_one_view)
    protected TextView menuOneView;
    @Bind(R.id.menu_two_view)
    protected TextView menuTwoView;
    @Bind(R.id.menu_three_view)
    protected TextView menuThreeView;
    @Bind(R.id.menu_four_view)
    protected TextView menuFourView;
    @Bind(R.id.menu_one_icon_view)
    protected ImageView menuOneIconView;
    @Bind(R.id.menu_two_icon_view)
    protected ImageView menuTwoIconView;
    @Bind(R.id.menu_three_icon_view)
    protected ImageView menuThreeIconView;
    @Bind(R.id.menu_four_icon_view)
    protected ImageView menuFourIconView;

    /**
     * Both shorter constructors chain to the three-argument one, so every creation path runs
     * initView.
     */
    public ManuscriptCreateDialogView(Context context) {
        this(context, null);
    }

    public ManuscriptCreateDialogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ManuscriptCreateDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stored before initView because initView inflates with this field.
        this.context = context;
        initView();
    }

    protected void initView() {
        inflate(context, R.layout.manuscript_create_dialog_view, this);
        // Binding must follow inflate, since the bound ids only exist once the layout is attached
        // to this view.
        ButterKnife.bind(this);
    }

    protected void showMenu(boolean show) {
        // GONE also frees the background's layout space, unlike INVISIBLE.
        addBg.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void onViewClicked(View view) {
    }
}
