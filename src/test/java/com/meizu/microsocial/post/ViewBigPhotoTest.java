/*
 * Tests the menu of a picked picture on the post screen. Two gallery images are picked, and
 * tapping a picture cell opens a dialog whose items choose taps. "View" starts the preview with
 * the tapped cell's position, and the viewer's pager holds every picked picture. "Delete" removes
 * the tapped picture from the post screen's adapter and keeps the other.
 */
package com.meizu.microsocial.post;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.meizu.cropview.CropSettings;
import com.meizu.cropview.widget.CropImageInfo;
import com.meizu.microsocial.post.viewBigPhoto.ViewBigPhotoActivity;
import com.meizu.microssm.R;

import org.junit.Test;

/** Previewing the picked pictures (/microssm/post_viewbig_photo) and deleting one. */
public class ViewBigPhotoTest extends PostTestCase {

    @Test
    public void aPickedPictureIsPreviewedAndAnotherDeleted() throws Exception {
        String a = addImage("DCIM", "a.jpg", 400, 300, 100);
        String b = addImage("DCIM", "b.jpg", 300, 400, 200);
        PostActivity screen = openPost();
        pickImages(screen, a, b);
        RecyclerView images = screen.findViewById(R.id.images);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) images.getAdapter();
        // Each picked picture is one data entry; the add button is not part of the data.
        assertEquals(2, adapter.getData().size());

        tap(images.getChildAt(1));
        choose("View");
        Intent preview = nextStarted();
        // a start that an earlier test's late answer made is passed over
        while (!ViewBigPhotoActivity.class.getName().equals(preview.getComponent().getClassName())) {
            preview = nextStarted();
        }
        // The default of -1 makes a missing position extra fail the check.
        assertEquals(1, preview.getIntExtra("position", -1));
        ViewBigPhotoActivity viewer = build(ViewBigPhotoActivity.class, preview);
        RecyclerView pager = viewer.findViewById(R.id.microssm_id_pager);
        assertEquals(2, pager.getAdapter().getItemCount());

        tap(images.getChildAt(0));
        choose("Delete");
        assertEquals(1, adapter.getData().size());
        // The first cell was deleted, so the remaining entry must be b's crop.
        assertEquals(CropSettings.cropInfos.get(b).getCropPath(), ((CropImageInfo) adapter.getData().get(0)).getCropPath());
    }
}
