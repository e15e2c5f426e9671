/*
 * Binds each PlateTagData option to a check box showing its name and selected flag. The activity
 * changes selection by mutating the list it passed in and then notifying the adapter, so no click
 * or state handling lives here.
 */
package com.meizu.microsocial.manager;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.meizu.microsocial.data.PlateTagData;
import com.meizu.microssm.R;

import java.util.List;

class PostOptionAdapter extends BaseQuickAdapter<PlateTagData, BaseViewHolder> {
    @Override
    protected void convert(@NonNull BaseViewHolder helper, PlateTagData item) {
        bindOption(helper,item);
    }

    public PostOptionAdapter( @Nullable List<PlateTagData> data) {
        super(R.layout.microssm_post_manager_options_item, data);
    }

    protected void bindOption(@NonNull BaseViewHolder helper, PlateTagData item) {
        helper.setText(R.id.check_box, item.getName());
        helper.setChecked(R.id.check_box, item.isSelected());
    }
}
