/*
 * Binds each CropImageInfo to one full-page PhotoDraweeView in the viewer pager, loading the image
 * file at its crop path through Fresco. Zooming is switched on only once Fresco reports the final
 * image, and the view is then told that image's pixel size so its scaling matches the loaded
 * bitmap.
 */
package com.meizu.microsocial.post.viewBigPhoto;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.meizu.cropview.widget.CropImageInfo;
import com.meizu.microlib.widget.photodraweeview.PhotoDraweeView;
import com.meizu.microssm.R;

import java.io.File;
import java.util.List;

public class ViewBigPhotoAdapter extends BaseQuickAdapter {

    /**
     * Every item uses the same item layout; data holds the CropImageInfo objects and may be null.
     */
    public ViewBigPhotoAdapter(@Nullable List data) {
        super(R.layout.microssm_post_image_viewer_item_layout, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        // Items are cast to CropImageInfo, so the list must hold only that type.
        loadPhoto(helper, (CropImageInfo) item);
    }

    protected void loadPhoto(@NonNull BaseViewHolder helper, CropImageInfo imageInfo) {
        // Returns early when the item layout has no photo view, leaving the page blank.
        final PhotoDraweeView photoView = helper.getView(R.id.microssm_id_photo);
        if (photoView == null) {
            return;
        }

        // The request is built from a file URI, so getCropPath must name a file on the device.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(ImageRequest.fromUri(Uri.fromFile(new File(imageInfo.getCropPath()))))//加载本地路径图片
                .setControllerListener(new BaseControllerListener<ImageInfo>() {

                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                        super.onFinalImageSet(id, imageInfo, anim);
                        // A null ImageInfo leaves zoom off and the view's size unchanged.
                        if (imageInfo == null) {
                            return;
                        }
                        photoView.setScaleImageEnabled(true);
                        photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
                    }
                })
                .setOldController(photoView.getController())
                .build();

        photoView.setController(controller);
    }
}
