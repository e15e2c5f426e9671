/*
 * Grid adapter that shows ViewItem entries as square thumbnails with a numbered checkbox and a
 * selection overlay. convert hands each item to bindImage, which loads the picture through the
 * holder's Fresco request and sets the checkbox text, checked state and overlay visibility from
 * the item. The holder requests images resized to about 120 dp. When the final image arrives, it
 * writes the image's pixel size and a near-square flag back into the same ViewItem, so those
 * fields are set only after the item has been displayed.
 */
package com.meizu.cropview.widget;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.meizu.cropview.CropViewResources;
import com.meizu.microlib.BaseLibProvider;

import java.util.ArrayList;

public class PickImageAdapter extends BaseQuickAdapter<ViewItem, PickImageAdapter.ImageViewHolder> {

    public PickImageAdapter() {
        // Starts with an empty list; rows come from data later given to the base adapter.
        super(CropViewResources.Layout.m_cropview_item_coordinator_layout, new ArrayList());
    }

    @Override
    protected void convert(ImageViewHolder helper, ViewItem o) {
        bindImage(helper, o);
    }

    protected void bindImage(ImageViewHolder helper, ViewItem item) {
        helper.loadImage(CropViewResources.Id.iv, item.getUri(), item);
        // Registers the checkbox for the base adapter's child-click callback rather than handling
        // the toggle here.
        helper.addOnClickListener(CropViewResources.Id.checkbox);
        CheckBox checkBox = (CheckBox) helper.getView(CropViewResources.Id.checkbox);
        // Numbers below 1 show as empty text, so an unnumbered item shows no digit on its
        // checkbox.
        checkBox.setText(item.getNum() < 1 ? "" : item.getNum() + "");
        // Both states are set explicitly because rows are recycled, and a reused view would
        // otherwise keep the previous item's state.
        if (item.isChecked()) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        if (item.isSelect()) {
            helper.setVisible(CropViewResources.Id.select_view, true);
        } else {
            helper.setVisible(CropViewResources.Id.select_view, false);
        }
    }

    public static class ImageViewHolder extends BaseViewHolder {

        public ImageViewHolder(View view) {
            super(view);
        }

        public ImageViewHolder loadImage(int viewId, Uri uri, ViewItem item) {
            // The resize target is 120 dp in pixels; for example, density 3 gives 360 by 360.
            return loadImageRequest(viewId, uri, new ResizeOptions(dpToPx(120), dpToPx(120)), item);
        }

        private int dpToPx(float dp) {
            final float scale = BaseLibProvider.getApplication().getResources().getDisplayMetrics().density;
            // Adds or subtracts 0.5 before truncating, so the result rounds half away from zero;
            // for example, 120 dp at density 2.625 gives 315.
            return (int) (dp >= 0 ? dp * scale + 0.5f : dp * scale - 0.5f);
        }

        public ImageViewHolder loadImageRequest(int viewId, Uri uri, ResizeOptions resizeOptions, final ViewItem item) {
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(uri)
                    .setResizeOptions(resizeOptions)
                    .build();
            SimpleDraweeView draweeView = (SimpleDraweeView) itemView.findViewById(viewId);
            // Aspect ratio 1 keeps every thumbnail square whatever the source shape.
            draweeView.setAspectRatio(1);
            // Passing the old controller lets a recycled view reuse its previous controller.
            draweeView.setController(Fresco.newDraweeControllerBuilder().setOldController(draweeView.getController())
                    .setControllerListener((new ControllerListener() {
                        @Override
                        public void onFinalImageSet(String pId, Object pImageInfo, Animatable pAnimatable) {
                            setImageSize(pId, (ImageInfo) pImageInfo, pAnimatable);
                        }

                        @Override
                        public void onIntermediateImageSet(String pId, Object pImageInfo) {
                            handleIntermediateImage(pId, (ImageInfo) pImageInfo);
                        }

                        public void handleIntermediateImage(String id, ImageInfo imageInfo) {
                        }

                        // Stores the reported image size on the item and flags it as square when
                        // isNearSquare accepts it. No other callback touches the item, so a failed
                        // load leaves its size and flag unchanged.
                        public void setImageSize(String id, ImageInfo imageInfo, Animatable animatable) {
                            item.setWidth(imageInfo.getWidth());
                            item.setHeight(imageInfo.getHeight());
                            if (ImageUtils.isNearSquare(imageInfo.getWidth(), imageInfo.getHeight())) {
                                item.setSquare(true);
                            } else {
                                item.setSquare(false);
                            }
                        }

                        @Override
                        public void onIntermediateImageFailed(String id, Throwable throwable) {
                        }

                        @Override
                        public void onSubmit(String id, Object o) {
                        }

                        @Override
                        public void onRelease(String id) {
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                        }
                    })).setImageRequest(request).build());
            return this;
        }
    }
}
