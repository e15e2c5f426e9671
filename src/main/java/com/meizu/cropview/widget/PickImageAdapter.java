package com.meizu.cropview.widget;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.c.d;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.d.e;
import com.facebook.imagepipeline.i.f;
import com.facebook.imagepipeline.m.b_2;
import com.facebook.imagepipeline.m.c_2;
import com.meizu.cropview.CropViewResources;
import com.meizu.microlib.BaseLibProvider;

import java.util.ArrayList;

/**
 * Grid adapter for picking images: each cell shows a square thumbnail, a selection-number checkbox
 * and a select overlay.
 */
public class PickImageAdapter extends BaseQuickAdapter {

    public PickImageAdapter() {
        super(CropViewResources.Layout.m_cropview_item_coordinator_layout, new ArrayList());
    }

    @Override
    protected void convert(BaseViewHolder helper, Object o) {
        bindImage((ImageViewHolder) helper, (ViewItem) o);
    }

    protected void bindImage(ImageViewHolder helper, ViewItem item) {
        helper.loadImage(CropViewResources.Id.iv, item.getUri(), item);
        // Checkbox taps go to the adapter's child-click listener, so the selection state comes
        // from the click handler, not from the checkbox toggling itself.
        helper.addOnClickListener(CropViewResources.Id.checkbox);
        CheckBox checkBox = (CheckBox) helper.getView(CropViewResources.Id.checkbox);
        // Numbers below 1 leave the checkbox label empty, so only picked items show their order.
        checkBox.setText(item.getNum() < 1 ? "" : item.getNum() + "");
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
            // The 120 dp decode target is the same for every cell regardless of its real size.
            return loadImageRequest(viewId, uri, new e(dpToPx(120), dpToPx(120)), item);
        }

        /**
         * Rounds half away from zero, e.g. 120 dp at density 2.75 gives 330.5, truncated to 330.
         */
        private int dpToPx(float dp) {
            final float scale = BaseLibProvider.getApplication().getResources().getDisplayMetrics().density;
            return (int) (dp >= 0 ? dp * scale + 0.5f : dp * scale - 0.5f);
        }

        public ImageViewHolder loadImageRequest(int viewId, Uri uri, e resizeOptions, final ViewItem item) {
            b_2 request = c_2
                    .a(uri)
                    .a(resizeOptions)
                    .o();
            SimpleDraweeView draweeView = (SimpleDraweeView) itemView.findViewById(viewId);
            // Forces a square cell whatever the image's own shape.
            draweeView.setAspectRatio(1);
            draweeView.setController(com.facebook.drawee.a.a.c_2.a().b(draweeView.getController())
                    .a((new d() {
                        // Only this callback updates the item; the other overrides are left empty.
                        @Override
                        public void a(String pId, Object pImageInfo, Animatable pAnimatable) {
                            setImageSize(pId, (f) pImageInfo, pAnimatable);
                        }

                        @Override
                        public void b(String pId, Object pImageInfo) {
                            handleIntermediateImage(pId, (f) pImageInfo);
                        }

                        public void handleIntermediateImage(String id, f imageInfo) {
                        }

                        // Writes onto the item captured for this load, and marks it square when
                        // width/height falls strictly between 0.95 and 1.05.
                        public void setImageSize(String id, f imageInfo, Animatable animatable) {
                            item.setWidth(imageInfo.a());
                            item.setHeight(imageInfo.b());
                            if (ImageUtils.isNearSquare(imageInfo.a(), imageInfo.b())) {
                                item.setSquare(true);
                            } else {
                                item.setSquare(false);
                            }
                        }

                        @Override
                        public void b(String id, Throwable throwable) {
                        }

                        @Override
                        public void a(String id, Object o) {
                        }

                        @Override
                        public void a(String id) {
                        }

                        @Override
                        public void a(String id, Throwable throwable) {
                        }
                    })).b(request).i());
            return this;
        }
    }
}
