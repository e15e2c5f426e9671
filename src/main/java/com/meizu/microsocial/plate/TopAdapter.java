/*
 * Binds plate tag chips for BaseQuickAdapter: each row inflates the sort item layout, shows the
 * tag name, and switches the background and text colour on PlateTagData.isSelected.
 */
package com.meizu.microsocial.plate;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.meizu.microsocial.data.PlateTagData;
import com.meizu.microssm.R;

import java.util.List;

public class TopAdapter extends BaseQuickAdapter<PlateTagData, BaseViewHolder> {
    TopAdapter(List<PlateTagData> data) {
        super(R.layout.microssm_plate_sort_item_layout, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, PlateTagData item) {
        bindTag(holder, item);
    }

    /**
     * Skips a null item or a layout without the title view. Otherwise it sets the name and the
     * selected or unselected style.
     */
    protected void bindTag(@NonNull BaseViewHolder holder, PlateTagData item) {
        if (null == item) {
            return;
        }
        TextView tagView = holder.getView(R.id.microssm_id_plate_sort_title);
        if (null == tagView) {
            return;
        }
        tagView.setText(item.getName());
        tagView.setBackgroundResource(item.isSelected() ? R.drawable.microssm_plate_sort_item_bg_selected :
                R.drawable.microssm_plate_sort_item_bg_unselected);
        // The selected colour is resolved through ContextCompat, while the unselected colour is
        // read directly from Resources.
        tagView.setTextColor(item.isSelected()
                ? ContextCompat.getColor(tagView.getContext(), R.color.microssm_white_100)
                : tagView.getResources().getColor(R.color.microssm_plate_sort_title_unselected_color));
    }
}
