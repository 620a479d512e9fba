/*
 * Material creation menu built on ManuscriptCreateDialogView: the four rows are relabelled as
 * folder, audio, video and image, and a tapped row closes the menu and passes a numeric type code
 * to the registered listener.
 */
package com.drabetro.cloud.kitchen.material;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.drabetro.cloud.kitchen.view.ManuscriptCreateDialogView;
import com.ynurl.hhxrong.R;

import butterknife.OnClick;

/**
 * 素材创建菜单
 */

public class MaterialCreateDialog extends ManuscriptCreateDialogView {

    /**
     * Receives the type code; it may be null, in which case selections are ignored.
     */
    private MenuSelectListener callback;

    public MaterialCreateDialog(Context context) {
        super(context);
    }

    public MaterialCreateDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialCreateDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        // The base class builds the rows first; only their texts, colours and icons are replaced
        // here.
        super.initView();
        menuOneView.setText(R.string.folder);
        menuOneView.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
        menuTwoView.setText(R.string.audio);
        menuTwoView.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
        menuThreeView.setText(R.string.video);
        menuThreeView.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
        menuFourView.setText(R.string.image);
        menuFourView.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
        menuOneIconView.setImageResource(R.drawable.icon_add_file);
        menuTwoIconView.setImageResource(R.drawable.icon_add_audio);
        menuThreeIconView.setImageResource(R.drawable.icon_add_vedio);
        menuFourIconView.setImageResource(R.drawable.icon_add_pic);
    }

    @OnClick({R.id.create_manuscript_text_view, R.id.add_bg, R.id.one_layout, R.id.two_layout,
            R.id.three_layout, R.id.four_layout})
    @Override
    public void onViewClicked(View view) {
        //maybe from task or topic detail,should add extra
        Intent intent = new Intent();
        if (topicItemEntity != null) {
            intent.putExtra("TopicItemEntity", topicItemEntity);
        }
        switch (view.getId()) {

            case R.id.create_manuscript_text_view:
                // The header toggles the menu: it opens while the background overlay is hidden and
                // closes otherwise.
                showMenu(addBg.getVisibility() != View.VISIBLE);
                break;
            // Row to code: video gives 3, image 1, audio 2 and folder 5; the codes do not follow
            // the row order.
            case R.id.three_layout:
                showMenu(false);
                selectMenu(3);
                break;
            case R.id.four_layout:
                showMenu(false);
                selectMenu(1);
                break;
            case R.id.two_layout:
                showMenu(false);
                selectMenu(2);
                break;
            case R.id.one_layout:
                showMenu(false);
                selectMenu(5);
                break;
            // Tapping the dimmed background only closes the menu.
            case R.id.add_bg:
                showMenu(false);
                break;
            default:
                break;
        }
    }

    public void setMaterialCreateCallback(MenuSelectListener callback) {
        this.callback = callback;
    }

    private void selectMenu(int type) {
        if (callback != null) {
            callback.onMenuSelected(type);
        }
    }

    public interface MenuSelectListener {

        void onMenuSelected(int type);

    }
}
