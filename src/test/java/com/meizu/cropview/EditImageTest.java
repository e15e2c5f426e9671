/*
 * Covers the editor's crop ratios, both when it is reached from the picker and when it is opened
 * at its route. In the first test, two images of opposite shape are picked, cropped at 1:1, and
 * the editor's result is passed back to the picker, which finishes with the picks in order. The
 * second test gives the editor no fixed ratio and a range of 0.8 to 1.5. cropRatio reads each
 * saved file's real size, so a recorded size that differs from the file fails the test.
 */
package com.meizu.cropview;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.meizu.cropview.pickImage.PickImageActivity;
import com.meizu.cropview.widget.CropImageInfo;
import com.meizu.cropview.widget.ViewItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class EditImageTest extends GalleryTestCase {

    /** The saved crop of the file: its recorded size is the file's, and its width / height. */
    private static double cropRatio(String file) {
        CropImageInfo crop = CropSettings.cropInfos.get(file);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the file's header is read for its size, and no pixels are allocated.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(crop.getCropPath(), bounds);
        assertEquals(crop.getWidth(), bounds.outWidth);
        assertEquals(crop.getHeight(), bounds.outHeight);
        return (double) crop.getWidth() / crop.getHeight();
    }

    @Test
    public void thePicksAreCroppedAtTheChosenRatioAndReturnedByThePicker() throws Exception {
        String a = addImage("DCIM", "a.jpg", 400, 300, 100);
        String b = addImage("DCIM", "b.jpg", 300, 400, 200);
        PickImageActivity picker = open(PickImageActivity.class, ARouter.getInstance().build("/cropimage/pick_image"));
        RecyclerView grid = picker.findViewById(R.id.recycler);
        await(() -> grid.getAdapter().getItemCount() == 2);
        tap(checkbox(grid, a));
        tap(checkbox(grid, b));
        tap(picker.findViewById(R.id.next));
        ShadowActivity.IntentForResult edit = startedForResult(picker);

        EditImageActivity editor = build(EditImageActivity.class, edit.intent);
        assertEquals("1/2", text(editor, R.id.title));
        tap(editor.findViewById(R.id.one_one));
        tap(editor.findViewById(R.id.next));
        await(editor::isFinishing);
        assertEquals(100, shadowOf(editor).getResultCode());
        assertEquals(1.0, cropRatio(a), 0.01);
        assertEquals(1.0, cropRatio(b), 0.01);

        Intent result = shadowOf(editor).getResultIntent();
        // Robolectric doesn't pass results between activities, so the editor's result intent is
        // handed to the picker directly.
        shadowOf(picker).receiveResult(edit.intent, 100, result);
        assertTrue(picker.isFinishing());
        assertEquals(100, shadowOf(picker).getResultCode());
        // The picker sends on the files in the order they were picked, a then b.
        assertEquals(asList(a, b), files(JSON.parseArray(
                shadowOf(picker).getResultIntent().getStringExtra("images"), ViewItem.class)));
    }

    /**
     * Opens the editor on one image and confirms at once, with no choice made on screen.
     */
    private void cropAtBestRatio(String file, int width, int height) throws Exception {
        ViewItem item = new ViewItem(file);
        item.setWidth(width);
        item.setHeight(height);
        EditImageActivity editor = open(EditImageActivity.class, ARouter.getInstance().build("/cropimage/edit_image")
                .withString("images", JSON.toJSONString(asList(item)))
                .withFloat("min", 0.8f).withFloat("max", 1.5f).withFloat("aspectRatio", -1));
        tap(editor.findViewById(R.id.next));
        await(editor::isFinishing);
    }

    @Test
    public void aBestRatioOutsideMinAndMaxIsTheNearerBound() throws Exception {
        String wide = addImage("DCIM", "wide.jpg", 800, 200, 100);
        cropAtBestRatio(wide, 800, 200);
        // 800 / 200 = 4.0 is above the max, so it is clamped to 1.5. The tall image's 200 / 800 =
        // 0.25 is below the min and becomes 0.8.
        assertEquals(1.5, CropSettings.ratio, 1e-6);
        assertEquals(1.5, cropRatio(wide), 0.01);

        String tall = addImage("DCIM", "tall.jpg", 200, 800, 200);
        cropAtBestRatio(tall, 200, 800);
        assertEquals(0.8, CropSettings.ratio, 1e-6);
        assertEquals(0.8, cropRatio(tall), 0.01);
    }
}
