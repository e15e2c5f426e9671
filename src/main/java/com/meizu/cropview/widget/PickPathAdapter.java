/*
 * List adapter for folder rows: each ViewItem shows its path text, a count and a thumbnail loaded
 * through PickImageAdapter's holder.
 */
package com.meizu.cropview.widget;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.meizu.cropview.CropViewResources;

import java.util.ArrayList;

public class PickPathAdapter extends BaseQuickAdapter<ViewItem, PickImageAdapter.ImageViewHolder> {

    public PickPathAdapter() {
        super(CropViewResources.Layout.m_cropview_item_photo_path, new ArrayList());
    }

    @Override
    protected void convert(@NonNull PickImageAdapter.ImageViewHolder helper, ViewItem o) {
        bindPath(helper, o);
    }

    protected void bindPath(@NonNull PickImageAdapter.ImageViewHolder helper, ViewItem item) {
        helper.setText(CropViewResources.Id.text, item.getPath());
        helper.setText(CropViewResources.Id.num, item.getNum() + "");
        helper.loadImage(CropViewResources.Id.iv, Uri.parse("file://" + item.getFileName()), item);
    }
}
