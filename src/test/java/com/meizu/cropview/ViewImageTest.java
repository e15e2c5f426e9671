/*
 * Covers the preview screen that opens from a grid cell with request code 101. Checking its box
 * finishes at once with result 101, and the picker then shows the image picked as number 1. When
 * the preview is reopened, it shows that pick checked and numbered. Unchecking it clears the
 * number but leaves the screen open. Leaving through the title's right button returns
 * RESULT_CANCELED, and the picker treats that as undoing the pick.
 */
package com.meizu.cropview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.alibaba.android.arouter.launcher.ARouter;
import com.meizu.cropview.pickImage.PickImageActivity;
import com.meizu.cropview.pickImage.ViewImageActivity;
import com.meizu.microlib.widget.photodraweeview.PhotoDraweeView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class ViewImageTest extends GalleryTestCase {

    @Test
    public void thePreviewSelectsTheImageAndUnselectsIt() throws Exception {
        String a = addImage("DCIM", "a.jpg", 400, 300, 100);
        PickImageActivity picker = open(PickImageActivity.class, ARouter.getInstance().build("/cropimage/pick_image"));
        RecyclerView grid = picker.findViewById(R.id.recycler);
        await(() -> grid.getAdapter().getItemCount() == 1);

        tap(row(grid, a));
        ShadowActivity.IntentForResult preview = startedForResult(picker);
        assertEquals(101, preview.requestCode);
        ViewImageActivity viewer = build(ViewImageActivity.class, preview.intent);
        PhotoDraweeView photo = viewer.findViewById(R.id.crop_view);
        // Waits for the preview's image to arrive on the main looper.
        await(() -> photo.getHierarchy().hasImage());
        CheckBox select = viewer.findViewById(R.id.checkbox);
        assertFalse(select.isChecked());
        tap(select);
        assertTrue(viewer.isFinishing());
        assertEquals(101, shadowOf(viewer).getResultCode());
        // The viewer's result is handed to the picker directly, because Robolectric doesn't pass
        // it between the two screens.
        shadowOf(picker).receiveResult(preview.intent, 101, null);
        assertTrue(checkbox(grid, a).isChecked());
        assertEquals("1", checkbox(grid, a).getText().toString());
        assertTrue(picker.findViewById(R.id.next).isEnabled());

        // opened again, the preview shows the pick's number; unchecked and left, it unpicks
        tap(row(grid, a));
        preview = startedForResult(picker);
        viewer = build(ViewImageActivity.class, preview.intent);
        select = viewer.findViewById(R.id.checkbox);
        assertTrue(select.isChecked());
        assertEquals("1", select.getText().toString());
        tap(select);
        assertEquals("", select.getText().toString());
        // Unlike checking, unchecking doesn't close the preview.
        assertFalse(viewer.isFinishing());
        tap(viewer.findViewById(R.id.title_right));
        assertTrue(viewer.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(viewer).getResultCode());
        shadowOf(picker).receiveResult(preview.intent, Activity.RESULT_CANCELED, null);
        assertFalse(checkbox(grid, a).isChecked());
        // With no picks left, Next is disabled again.
        assertFalse(picker.findViewById(R.id.next).isEnabled());
    }
}
