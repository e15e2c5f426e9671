/*
 * Renders a TaskItem row: the title, a description built from the summed share and promotion
 * costs, and an action button whose label and tint follow the task's status and places left. The
 * action view is registered as a child click target, so taps on it go to the adapter's child-click
 * handling rather than to code here.
 */
package com.meizu.micromaker.ItemViewProvider.taskItem;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.support.v4.widget.TextViewCompat;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.meizu.micromaker.MakerResources;

public class TaskItemProvider extends BaseItemProvider {
    @Override
    public void convert(BaseViewHolder helper, Object data, int position) {
        bind(helper, (TaskItem) data, position);
    }

    @Override
    public int layout() {
        return MakerResources.Layout2.m_maker_task_item;
    }

    public void bind(BaseViewHolder helper, TaskItem entity, int position) {
        helper.setText(MakerResources.Id.title, entity.getTitle());
        String des;
        Context context = helper.itemView.getContext();
        Resources res = context.getResources();
        // places still left in the task
        int count = entity.getTotalCount() - entity.getJoinedCount();
        // Ended tasks format only the summed cost, while active ones (status 1) also pass the
        // places left, so the two string resources take one and two arguments. For example,
        // shareCost 1.5 plus promotionCost 0.5 passes 2.0.
        if (entity.getStatus() != 1) {
            des = res.getString(MakerResources.StringRes.m_maker_share_code_end, (entity.getShareCost() + entity.getPromotionCost()));
        } else {
            des = res.getString(MakerResources.StringRes.m_maker_share_code, (entity.getShareCost() + entity.getPromotionCost()), count);
        }
        helper.setText(MakerResources.Id.shar_cost_des, des);

        // The line height of the description view is reapplied on every bind from a dimension
        // resource.
        TextViewCompat.setLineHeight((TextView) helper.itemView.findViewById(MakerResources.Id.shar_cost_des), helper.itemView.getResources().getDimensionPixelSize(MakerResources.Dimen.m_maker_des_line_height));
        // This only registers the view for the adapter's child-click callback; no handler is
        // attached in this provider.
        helper.addOnClickListener(MakerResources.Id.action);
        View action = helper.getView(MakerResources.Id.action);
        if (entity.getStatus() == 1) {
            helper.setText(MakerResources.Id.action, MakerResources.StringRes.m_maker_challenge);
            // A count of 0 or below gives the disabled tint, although the label still reads as the
            // challenge text.
            if (count > 0) {
                action.setBackgroundTintList(ColorStateList.valueOf(res.getColor(MakerResources.Color2.m_maker_colorPrimary)));
            } else {
                action.setBackgroundTintList(ColorStateList.valueOf(res.getColor(MakerResources.Color2.m_maker_color_disable)));
            }
        } else {
            // Any status other than 1 gets the finish label and the disabled tint, whatever the
            // count.
            helper.setText(MakerResources.Id.action, MakerResources.StringRes.m_maker_finish);
            action.setBackgroundTintList(ColorStateList.valueOf(res.getColor(MakerResources.Color2.m_maker_color_disable)));
        }
    }

    @Override
    public int viewType() {
        return 2;
    }


}
