/*
 * Checks that a crop made on the adjust screen survives the editor's own save. The editor is
 * opened on one 400 x 300 image, and the adjust screen stores a crop with a matrix, a written file
 * and the image's 4:3 shape. Confirming the editor afterwards ends with result 100 and leaves that
 * same entry in CropSettings.cropInfos.
 */
package com.meizu.cropview;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.meizu.cropview.widget.CropImageInfo;
import com.meizu.cropview.widget.MCropImageView;
import com.meizu.cropview.widget.ViewItem;

import org.junit.Test;

import java.io.File;

public class AdjustImageTest extends GalleryTestCase {

    @Test
    public void anAdjustedCropIsKeptWhenTheSelectionIsCropped() throws Exception {
        String a = addImage("DCIM", "a.jpg", 400, 300, 100);
        ViewItem item = new ViewItem(a);
        item.setWidth(400);
        item.setHeight(300);
        EditImageActivity editor = open(EditImageActivity.class, ARouter.getInstance().build("/cropimage/edit_image")
                .withString("images", JSON.toJSONString(asList(item))));
        View adjust = editor.findViewById(R.id.adjust);
        await(() -> adjust.getVisibility() == View.VISIBLE);

        tap(adjust);
        AdjustImageActivity adjuster = build(AdjustImageActivity.class, nextStarted());
        MCropImageView cropView = adjuster.findViewById(R.id.crop_view);
        await(() -> cropView.getDrawable() != null);
        // The crop view takes its width from the value the editor recorded in CropSettings.
        assertEquals(CropSettings.width, cropView.getLayoutParams().width);
        tap(adjuster.findViewById(R.id.next));
        assertTrue(adjuster.isFinishing());
        CropImageInfo adjusted = CropSettings.cropInfos.get(a);
        assertNotNull(adjusted.getMatrix());
        assertTrue(new File(adjusted.getCropPath()).exists());
        // 400 / 300 is about 1.33. The saved crop has to keep that shape to within 0.01.
        assertEquals(400.0 / 300, (double) adjusted.getWidth() / adjusted.getHeight(), 0.01);

        tap(editor.findViewById(R.id.next));
        await(editor::isFinishing);
        assertEquals(100, shadowOf(editor).getResultCode());
        // assertSame rather than assertEquals, because the editor's save must not replace the
        // adjusted entry with a new crop object.
        assertSame(adjusted, CropSettings.cropInfos.get(a));
    }
}
