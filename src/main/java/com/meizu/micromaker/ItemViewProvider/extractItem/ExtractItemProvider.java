/*
 * Draws an ExtractItem row: it shows the amount after a yuan sign, shows the time, and sets a
 * status label, its color and a click action from the item's status. Status 1 is the only
 * clickable case; a click posts an ExtractFailEvent carrying the item's id and detail on the
 * default EventBus, for any subscriber to handle.
 */
package com.meizu.micromaker.ItemViewProvider.extractItem;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.meizu.micromaker.MakerResources;
import com.meizu.micromaker.extractApply.ExtractFailEvent;

import org.greenrobot.eventbus.EventBus;

public class ExtractItemProvider extends BaseItemProvider {


    @Override
    public void convert(@NonNull BaseViewHolder helper, Object data, int position) {
        // The cast assumes the adapter gives this provider only items of view type 4, which
        // ExtractItem reports.
        bind(helper, (ExtractItem) data, position);
    }

    @Override
    public int layout() {
        return MakerResources.Layout2.m_maker_extract_item;
    }

    public void bind(@NonNull BaseViewHolder helper, ExtractItem entity, int position) {
        // A final local lets the anonymous click listener capture the entity.
        final ExtractItem item = entity;
        helper.setText(MakerResources.Id.title, "￥" + entity.getAmount());
        helper.setText(MakerResources.Id.time_des, entity.getTime());

        switch (entity.getStatus()) {
            case 0:
                helper.setText(MakerResources.Id.shar_cost_des, "已完成");
                helper.setTextColor(MakerResources.Id.shar_cost_des, Color.parseColor("#1F7FFB"));
                // Views are recycled, so the listener is cleared; otherwise a row that once showed
                // status 1 would keep its click action.
                helper.itemView.setOnClickListener(null);
                break;
            case 1:
                helper.setText(MakerResources.Id.shar_cost_des, "失败");
                helper.setTextColor(MakerResources.Id.shar_cost_des, Color.parseColor("#EA423E"));
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new ExtractFailEvent(item.getId(), item.getDetail()));
                    }
                });
                break;
            case 2:
                helper.setText(MakerResources.Id.shar_cost_des, "处理中");
                helper.setTextColor(MakerResources.Id.shar_cost_des, Color.parseColor("#F08800"));
                helper.itemView.setOnClickListener(null);
                break;
        }
    }

    @Override
    public int viewType() {
        return 4;
    }


}
