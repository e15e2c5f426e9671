package com.meizu.microsocial.post;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.meizu.baselib.log.Logger;
import com.meizu.cropview.widget.CropImageInfo;
import com.meizu.microssm.R;

import java.util.ArrayList;

public class PostImagesAdapter extends BaseItemDraggableAdapter<CropImageInfo, PostImagesAdapter.ImageViewHolder> {

    public PostImagesAdapter() {
        // Starts with an empty ArrayList so that images can be added and reordered later.
        super(R.layout.microssm_item_post_image, new ArrayList<CropImageInfo>());
    }

    @Override
    protected void convert(@NonNull ImageViewHolder helper, CropImageInfo item) {
        convertImage(helper, item);
    }

    protected void convertImage(@NonNull ImageViewHolder holder, CropImageInfo item) {
        holder.loadImage(com.meizu.microssm.R.id.image, Uri.parse("file://" + item.getCropPath()));
    }


    public static class ImageViewHolder extends BaseViewHolder {
        public ImageViewHolder(View view) {
            super(view);
        }

        public ImageViewHolder loadImage(int viewId, Uri url) {
            return loadImageWithListener(viewId,url,null);
        }

        /**
         * loadImage passes null resizeOptions, which leaves resizing unset on the request. Returns
         * this so calls can be chained.
         */
        public ImageViewHolder loadImageWithListener(int viewId, Uri url, ResizeOptions resizeOptions) {

            Logger.d("xxxx:"+url.toString());
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(url).setResizeOptions(resizeOptions).build();
            SimpleDraweeView view = (SimpleDraweeView) itemView.findViewById(viewId);
            view.setImageRequest(request);
            return this;
        }
    }
}
