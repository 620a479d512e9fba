/*
 * Robolectric tests for MaterialFolderActivity and its folder fragment. Each is opened with an
 * action, a category and material ids, then driven by clicks while the main looper idles. Folders
 * are created through the left button's dialog, opened by list position, and listed as names
 * joined by spaces. Each test uses its own category, 10 to 14, so folders made by one test do not
 * appear in another's list.
 */
package com.drabetro.cloud.kitchen.material;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ynurl.hhxrong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MaterialFolderActivityTest {

    private MaterialFolderActivity activity;

    private static void click(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void open(int action, int category, String... ids) {
        // The keys match what MaterialFolderListFragment reads; the ids go in an ArrayList because
        // they are read back as a Serializable.
        Intent intent = new Intent().putExtra("action", action).putExtra("materialCategory", category)
                .putExtra("MaterialList", new ArrayList<>(Arrays.asList(ids)));
        activity = Robolectric.buildActivity(MaterialFolderActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** the names of the listed folders */
    private String folders() {
        ListView listView = activity.folderFragment.materialFolderListView;
        // Each name gets a trailing space, giving for example "A B "; an empty list gives "".
        String names = "";
        for (int i = 0; i < listView.getCount(); i++) {
            names += listView.getItemAtPosition(i) + " ";
        }
        return names;
    }

    private void createFolder(String name) {
        click(activity.findViewById(R.id.left_button_view));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /** opens the listed folder at this position, answers its id */
    private String openFolder(int position) {
        // A null view and id 0 are enough, since the fragment uses only the position.
        activity.folderFragment.materialFolderListView.performItemClick(null, position, 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity.folderFragment.materialCrumbsView.getCurrent().getId();
    }

    private TextView crumb(int index, int id) {
        // Crumb rows sit inside the crumbs view's first child, in trail order.
        return ((ViewGroup) activity.folderFragment.materialCrumbsView.getChildAt(0)).getChildAt(index).findViewById(id);
    }

    private TextView text(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void opensWithTitleAndButtonsAndCancelCloses() {
        open(1, 10, "m1");
        // Action 1 labels the confirm button as share, with the material count in brackets.
        assertEquals(activity.getString(R.string.text_share) + "(1)", text(R.id.right_button_view).getText());
        open(0, 10, "m1", "m2");
        assertEquals(activity.getString(R.string.text_move), text(R.id.detail_title_text).getText());
        assertEquals(activity.getString(R.string.cancel), text(R.id.right_icon).getText());
        assertEquals(ContextCompat.getColor(activity, R.color.color_45a1ff), text(R.id.right_icon).getCurrentTextColor());
        assertEquals(activity.getString(R.string.text_move) + "(2)", text(R.id.right_button_view).getText());
        assertTrue(text(R.id.left_button_view).getBackground() instanceof GradientDrawable);
        // The right icon acts as Cancel and closes the activity.
        click(text(R.id.right_icon));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listsFoldersOfTheCurrentCrumb() {
        open(0, 11);
        createFolder("A");
        createFolder("B");
        // Position 1 is B, since the root lists A and B in that order.
        String b = openFolder(1);
        createFolder("C");
        assertEquals("C ", folders());
        // Earlier crumbs use color_45a1ff with a visible arrow; the current crumb uses
        // color_888888.
        assertEquals(ContextCompat.getColor(activity, R.color.color_45a1ff), crumb(0, R.id.tv_department_name).getCurrentTextColor());
        assertEquals(View.VISIBLE, crumb(0, R.id.tv_direction).getVisibility());
        assertEquals(ContextCompat.getColor(activity, R.color.color_888888), crumb(1, R.id.tv_department_name).getCurrentTextColor());
        click(crumb(0, R.id.tv_department_name));
        // Tapping the root drops B from the trail, hides the root's arrow and relists the root.
        assertEquals(1, activity.folderFragment.materialCrumbsView.getLevel());
        assertEquals(View.GONE, crumb(0, R.id.tv_direction).getVisibility());
        assertEquals("A B ", folders());
        // With B among the materials being moved, B is hidden from the root list.
        open(0, 11, b);
        assertEquals("A ", folders());
    }

    @Test
    public void tappingTheLastCrumbDoesNothing() {
        open(0, 14);
        List<Object> selected = new ArrayList<>();
        activity.folderFragment.materialCrumbsView.setOnItemClickListener(selected::add);
        // The only crumb is already current, so tapping it must not call the listener.
        click(crumb(0, R.id.tv_department_name));
        assertTrue(selected.isEmpty());
    }

    @Test
    public void newFolderNeedsAName() {
        open(0, 12);
        // A single space trims to empty, which gives the toast and creates no folder.
        createFolder(" ");
        assertEquals(activity.getString(R.string.folder_name_empty), ShadowToast.getTextOfLatestToast());
        assertEquals("", folders());
    }

    @Test
    public void confirmMovesOrSharesIntoTheCurrentFolder() {
        open(0, 13);
        createFolder("A");
        createFolder("B");
        String a = openFolder(0);
        // While A is being moved, the root lists only B, so position 0 opens B as the target.
        open(0, 13, a);
        openFolder(0);
        click(text(R.id.right_button_view));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        open(0, 13);
        assertEquals("B ", folders());
        openFolder(0);
        // A now lives inside B.
        assertEquals("A ", folders());

        open(1, 13, a);
        // Sharing A is confirmed at the root, after which the root lists both B and A.
        click(text(R.id.right_button_view));
        assertTrue(activity.isFinishing());
        open(0, 13);
        assertEquals("B A ", folders());

        open(0, 13, "unknown");
        // An unknown id fails: the failure toast names it and the activity stays open.
        click(text(R.id.right_button_view));
        assertFalse(activity.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("unknown"));
    }
}
