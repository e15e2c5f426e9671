/*
 * Covers the picker grid. It lists images newest first by modified time and has a folder list with
 * a count on each row. Picks are numbered in the order they are tapped and keep their numbers when
 * the folder changes. max_select caps the number of picks. An empty gallery shows nothing, and a
 * missing storage permission leads through a dialog to settings. The picks go to the editor with
 * request code 100, as a JSON list under "images" in pick order.
 */
package com.meizu.cropview;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.meizu.cropview.pickImage.PickImageActivity;
import com.meizu.cropview.widget.ViewItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class PickImageTest extends GalleryTestCase {

    /**
     * max_select is the most images that may be picked at once.
     */
    private PickImageActivity openPicker(int maxSelect) {
        return open(PickImageActivity.class, ARouter.getInstance().build("/cropimage/pick_image").withInt("max_select", maxSelect));
    }

    /**
     * The adapter's backing data, in the order it is displayed.
     */
    private static List<ViewItem> shown(RecyclerView list) {
        return ((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter()).getData();
    }

    @Test
    public void picksInAFolderAreNumberedAndSentToTheEditorInTheirOrder() throws Exception {
        String a = addImage("DCIM", "a.jpg", 400, 300, 100);
        String b = addImage("DCIM", "b.jpg", 300, 400, 200);
        String c = addImage("Pictures", "c.jpg", 300, 300, 300);
        PickImageActivity picker = openPicker(9);
        RecyclerView grid = picker.findViewById(R.id.recycler);
        await(() -> grid.getAdapter().getItemCount() == 3);
        // Modified times of 300, 200 and 100 put c, b and a first to last.
        assertEquals(asList(c, b, a), files(shown(grid)));
        View next = picker.findViewById(R.id.next);
        // Next stays disabled until something is picked.
        assertFalse(next.isEnabled());

        CheckBox folder = picker.findViewById(R.id.path);
        tap(folder);
        RecyclerView folders = picker.findViewById(R.id.recycle_path);
        assertEquals(View.VISIBLE, folders.getVisibility());
        // The all-images row is found by its label and counts every image. Each folder row counts
        // only its own images.
        assertEquals("3", text(row(folders, "全部"), R.id.num));
        assertEquals("2", text(row(folders, "DCIM"), R.id.num));
        assertEquals("1", text(row(folders, "Pictures"), R.id.num));
        tap(row(folders, "DCIM"));
        assertEquals("DCIM", folder.getText().toString());
        assertEquals(View.GONE, folders.getVisibility());
        await(() -> grid.getAdapter().getItemCount() == 2);
        // After choosing DCIM, only its two images are shown, still newest first.
        assertEquals(asList(b, a), files(shown(grid)));

        tap(checkbox(grid, a));
        tap(checkbox(grid, b));
        // Numbers follow the order of the taps, not the position in the grid.
        assertEquals("1", checkbox(grid, a).getText().toString());
        assertEquals("2", checkbox(grid, b).getText().toString());
        assertTrue(next.isEnabled());

        // back in the whole gallery, the picks keep their numbers
        tap(folder);
        tap(row(folders, "全部"));
        await(() -> grid.getAdapter().getItemCount() == 3);
        assertTrue(checkbox(grid, a).isChecked());
        assertEquals("2", checkbox(grid, b).getText().toString());
        assertFalse(checkbox(grid, c).isChecked());

        tap(next);
        ShadowActivity.IntentForResult edit = startedForResult(picker);
        assertEquals(100, edit.requestCode);
        assertEquals(EditImageActivity.class.getName(), edit.intent.getComponent().getClassName());
        // The editor gets a before b, the pick order, even though the grid shows b first.
        assertEquals(asList(a, b), files(JSON.parseArray(edit.intent.getStringExtra("images"), ViewItem.class)));
    }

    @Test
    public void aPickPastTheLimitIsUndoneAndUnpickingFreesAPlace() throws Exception {
        String a = addImage("DCIM", "a.jpg", 40, 30, 100);
        String b = addImage("DCIM", "b.jpg", 40, 30, 200);
        String c = addImage("DCIM", "c.jpg", 40, 30, 300);
        PickImageActivity picker = openPicker(2);
        RecyclerView grid = picker.findViewById(R.id.recycler);
        await(() -> grid.getAdapter().getItemCount() == 3);
        tap(checkbox(grid, a));
        tap(checkbox(grid, b));
        tap(checkbox(grid, c));
        // The third pick over a limit of 2 is refused with this exact toast text, trailing space
        // included.
        assertEquals("最多只能选择2张图片 ", ShadowToast.getTextOfLatestToast());
        assertFalse(checkbox(grid, c).isChecked());
        // A refused pick leaves the checkbox unchecked and without a number.
        assertEquals("", checkbox(grid, c).getText().toString());

        // unpicking the first renumbers the second, and the third now fits
        tap(checkbox(grid, a));
        assertEquals("1", checkbox(grid, b).getText().toString());
        tap(checkbox(grid, c));
        assertEquals("2", checkbox(grid, c).getText().toString());
        tap(picker.findViewById(R.id.next));
        // Only the current picks are sent, b and then c, in their current number order.
        assertEquals(asList(b, c), files(JSON.parseArray(
                startedForResult(picker).intent.getStringExtra("images"), ViewItem.class)));
    }

    @Test
    public void anEmptyGalleryShowsNoImagesNorFolders() throws Exception {
        PickImageActivity picker = openPicker(9);
        RecyclerView grid = picker.findViewById(R.id.recycler);
        tap(picker.findViewById(R.id.path));
        RecyclerView folders = picker.findViewById(R.id.recycle_path);
        // An empty gallery gives no count to wait for, so the looper runs for a set second before
        // checking that nothing arrived.
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end);
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(0, folders.getAdapter().getItemCount());
        assertFalse(picker.findViewById(R.id.next).isEnabled());
    }

    @Test
    public void withoutStoragePermissionTheGalleryLoadsOnceItIsGrantedInSettings() throws Exception {
        addImage("DCIM", "a.jpg", 40, 30, 100);
        shadowOf(app()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The screen is built by hand, not through open(), so that its controller is kept for the
        // pause and resume below.
        ARouter.getInstance().build("/cropimage/pick_image").navigation();
        ActivityController<PickImageActivity> controller = Robolectric.buildActivity(PickImageActivity.class, nextStarted()).setup();
        RecyclerView grid = controller.get().findViewById(R.id.recycler);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's positive button opens this app's details page in system settings.
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted().getAction());
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Once the permission is granted, pausing and resuming the screen is enough for the grid
        // to load its one image.
        controller.pause().resume();
        await(() -> grid.getAdapter().getItemCount() == 1);
    }
}
