/*
 * Binds each plate to a row with its square background image, name, a follow button and one extra
 * text line. The button captures the item's followed state and id at bind time and calls the
 * OnFollowClick listener: unfollow when the plate is followed, follow otherwise. The listener
 * later updates the item and redraws, and the rebind then picks up the new state. The mine flag
 * picks the extra line: last visit time for mine lists, member count for hot lists.
 */
package com.meizu.microsocial.plate.more;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.baselib.util.TimeFormatter;
import com.meizu.microsocial.data.ImageSizeType;
import com.meizu.microsocial.data.PlateDetailData;
import com.meizu.microsocial.interfaces.OnFollowClick;
import com.meizu.microsocial.ui.FollowButtonView;
import com.meizu.microssm.R;

import java.text.DecimalFormat;
import java.util.List;

public class MorePlateAdapter extends BaseQuickAdapter<PlateDetailData<Object,Object>, BaseViewHolder> {

    private OnFollowClick followListener;
    private boolean mine;

    MorePlateAdapter(List<PlateDetailData<Object, Object>> data, boolean mine, OnFollowClick followClick) {
        super(R.layout.microssm_plate_more_list_item_layout, data);
        this.mine = mine;
        this.followListener = followClick;
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, PlateDetailData<Object, Object> item) {
        bindPlate(helper,item);
    }

    protected void bindPlate(@NonNull BaseViewHolder helper,PlateDetailData<Object,Object> item){
        if(null == item){
            return;
        }
        final boolean followState = item.isFollowed();
        final int plateId = item.getId();

        FollowButtonView follow = (FollowButtonView)helper.getView(R.id.microssm_id_follow);
        follow.setVisibility(View.VISIBLE);
        // Visibility and alpha are reset on every bind because RecyclerView reuses row views.
        follow.setAlpha(1.0f);
        follow.updateFollowState(followState,false);
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null == followListener){
                    return;
                }
                if(followState) {
                    followListener.onUnFollow(plateId);
                }else {
                    followListener.onFollow(plateId);
                }
            }
        });
        SimpleDraweeView bg = helper.getView(R.id.microssm_id_plate_bg);

        // Appends the normal webp resize suffix to the background image URL.
        bg.setImageURI(item.getBackgroundSquare() + ImageSizeType.RESIZE_FORMAT_WEBP_NORMAL.getResizeDescribe());

        TextView name = helper.getView(R.id.microssm_id_plate_name);

        name.setText(item.getName());

        TextView otherMessage = helper.getView(R.id.microssm_id_plate_other_message);
        if(mine) {
            otherMessage.setVisibility(View.VISIBLE);
            otherMessage.setText(otherMessage.getResources().getString(R.string.microssm_plate_mine_history_format, TimeFormatter.format(item.getVisitTime()+"")));
        }else {
            // When the member count is zero or negative the line is made invisible, which keeps
            // its space in the row.
            otherMessage.setVisibility(item.getMembers()>0?View.VISIBLE:View.INVISIBLE);
            otherMessage.setText(otherMessage.getResources().getString(R.string.microssm_topics_item_describe_format, formatCount(item.getMembers())));
        }
    }

    /**
     * Counts below 1 give "0", counts below 10000 print as they are, and larger counts are divided
     * by 10000 with at most one decimal plus "w". For example 12345 gives "1.2w" and 20000 gives
     * "2w". Any exception falls back to "0".
     */
    private static String formatCount(int count){
        String result = "0";
        try {
            if(1 > count){
                return result;
            }
            if(10000 > count){
                return String.valueOf(count);
            }
            result = (new DecimalFormat( "#.#" )).format(count* 1.0f/10000) + "w";
            return result;
        }catch (Exception e){
            return result;
        }
    }

}
