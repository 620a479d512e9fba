/*
 * Screen for picking a target folder when moving or sharing materials. initData reads the action,
 * the material list and the category from the intent. afterViewInit hosts a
 * MaterialFolderListFragment and passes it the list and category. The title shows move or share
 * according to the action, and the confirm button repeats that title with the item count. The left
 * button asks the fragment to perform action 5, and the right button asks it to confirm with the
 * screen's action.
 */
package com.drabetro.cloud.kitchen.material;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.activities.BaseFragmentActivity;
import com.drabetro.cloud.kitchen.contacts.view.DetailTitleView;
import com.drabetro.cloud.kitchen.utils.ShapeUtils;
import com.ynurl.hhxrong.R;

import java.io.Serializable;
import java.util.List;

import butterknife.Bind;
import butterknife.OnClick;

/**
 * 素材文件夹选择
 */

public class MaterialFolderActivity extends BaseFragmentActivity {


    /**
     * Category and action both default to 0 when absent from the intent; the list stays null.
     */
    protected int materialCategory;
    protected int action;
    protected List<String> materialList;
    @Bind(R.id.material_folder_title_view)
    protected DetailTitleView materialFolderTitleView;
    @Bind(R.id.left_button_view)
    protected TextView leftButtonView;
    @Bind(R.id.right_button_view)
    protected TextView rightButtonView;

    protected MaterialFolderListFragment folderFragment;

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            action = intent.getIntExtra("action", 0);
            // Unchecked cast of the serializable extra; initView needs it to be non-null, since it
            // counts its entries.
            materialList = (List<String>) intent.getSerializableExtra("MaterialList");
            materialCategory = intent.getIntExtra("materialCategory", 0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_material_folder;
    }

    @Override
    public void onClick(View v) {
    }

    @OnClick({com.zt.player.R.id.right_icon,
            R.id.left_button_view, R.id.right_button_view
    })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // This id belongs to the title view's resources; tapping it closes the screen without
            // a result.
            case com.zt.player.R.id.right_icon:
                finish();
                break;
            case R.id.left_button_view:
                folderFragment.performAction(5);
                break;
            case R.id.right_button_view:
                folderFragment.confirmAction(action);
                break;
        }
    }

    /**
     * The fragment exists only after this runs, and the button handlers depend on it.
     */
    @Override
    protected void afterViewInit() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        folderFragment = MaterialFolderListFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putSerializable("MaterialList", (Serializable) materialList);
        bundle.putInt("materialCategory", materialCategory);
        folderFragment.setArguments(bundle);
        ft.add(R.id.material_folder_container, folderFragment);
        // Allows the commit even after the activity state has been saved; the transaction may then
        // be lost if the activity is restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void initView() {
        String title = activity.getString(R.string.text_move);
        // Any action other than 0 or 1 keeps the move title.
        if (action == 0) {
            title = activity.getString(R.string.text_move);
        } else if (action == 1) {
            title = activity.getString(R.string.text_share);
        }
        materialFolderTitleView.setTitleText(title);
        materialFolderTitleView.setTextSizes(16, 16);
        materialFolderTitleView.setRightText(activity.getString(R.string.cancel), null);
        materialFolderTitleView.setRightTextColor(R.color.color_45a1ff);
        leftButtonView.setTextColor(ContextCompat.getColor(activity, R.color.color_45a1ff));
        int cornerRadius = 2;
        ShapeUtils.setStrokeBackground(activity, leftButtonView, 1, R.color.color_dee2e5, R.color.color_ffffff, cornerRadius);
        rightButtonView.setTextColor(ContextCompat.getColor(activity, R.color.color_ffffff));
        ShapeUtils.setStrokeBackground(activity, rightButtonView, 1, R.color.color_45a1ff, R.color.color_45a1ff, cornerRadius);
        int count = materialList.size();
        // The confirm text is the title followed by the count in brackets, for example the share
        // title then "(3)" for three materials.
        StringBuffer movedText = new StringBuffer(title).append("(").append(count).append(")");
        rightButtonView.setText(movedText.toString());
    }

}
