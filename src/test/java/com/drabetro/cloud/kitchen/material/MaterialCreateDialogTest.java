/*
 * Robolectric test that places a MaterialCreateDialog as an activity's content and drives it by
 * clicks. It checks the first row's label and color, the third row's icon, showing and hiding the
 * menu, and the type each row reports.
 */
package com.drabetro.cloud.kitchen.material;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ynurl.hhxrong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MaterialCreateDialogTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs anything the click posted before the next assertion.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void menuOpensClosesAndGivesEachRowsType() {
        MaterialCreateDialog dialog = new MaterialCreateDialog(activity);
        activity.setContentView(dialog);
        View addBg = dialog.findViewById(R.id.add_bg);
        TextView folder = dialog.findViewById(R.id.menu_one_view);
        assertEquals(activity.getString(R.string.folder), folder.getText());
        assertEquals(ContextCompat.getColor(activity, R.color.color_333333), folder.getCurrentTextColor());
        ImageView video = dialog.findViewById(R.id.menu_three_icon_view);
        assertEquals(R.drawable.icon_add_vedio, shadowOf(video.getDrawable()).getCreatedFromResId());
        // Tapped before any callback is set, so a row tap must cope with no callback.
        click(R.id.one_layout);

        List<Integer> types = new ArrayList<>();
        dialog.setMaterialCreateCallback(types::add);
        // The create button toggles the background: the first tap shows it and the second hides
        // it.
        click(R.id.create_manuscript_text_view);
        assertEquals(View.VISIBLE, addBg.getVisibility());
        click(R.id.create_manuscript_text_view);
        assertEquals(View.GONE, addBg.getVisibility());
        click(R.id.create_manuscript_text_view);
        // Tapping the dark background also closes the menu.
        click(R.id.add_bg);
        assertEquals(View.GONE, addBg.getVisibility());
        for (int id : new int[]{R.id.one_layout, R.id.two_layout, R.id.three_layout, R.id.four_layout}) {
            click(R.id.create_manuscript_text_view);
            click(id);
            assertEquals(View.GONE, addBg.getVisibility());
        }
        // Rows one to four report types 5, 2, 3 and 1, in that order.
        assertEquals(Arrays.asList(5, 2, 3, 1), types);
    }
}
