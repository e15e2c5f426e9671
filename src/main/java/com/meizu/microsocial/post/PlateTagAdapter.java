/*
 * Binds PlateTagData items to a row whose root view is a TextView, showing each item's name in a
 * color chosen by its selection state.
 */
package com.meizu.microsocial.post;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.meizu.microsocial.data.PlateTagData;
import com.meizu.microssm.R;

import java.util.List;

class PlateTagAdapter extends BaseQuickAdapter<PlateTagData, BaseViewHolder> {

    @Override
    protected void convert(@NonNull BaseViewHolder helper, PlateTagData item) {
        convertTag(helper, item);
    }

    public PlateTagAdapter(@Nullable List data) {
        super(R.layout.microssm_post_circle_item, data);
    }

    /**
     * Casts itemView straight to TextView, so the item layout's root must be a TextView. Selected
     * items get the indicator color and the others get the plain circle text color.
     */
    protected void convertTag(@NonNull BaseViewHolder holder, PlateTagData item) {
        TextView textView = (TextView) holder.itemView;
        textView.setText(item.getName());
        if (!item.isSelected()) {
            textView.setTextColor(textView.getResources().getColor(R.color.microssm_post_circle_text_color));
        } else {
            textView.setTextColor(textView.getResources().getColor(R.color.m_maker_color_indicator));

        }
    }


}
