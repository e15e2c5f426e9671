/*
 * Binds topic entries with every size scaled from a 1080-pixel design width to the given screen
 * width. Each bind wraps the quick-adapter holder in a new TopicViewHolder, which reapplies
 * padding, image size, corner radius, title width and text size. bindItem then fills content by
 * view type: 3 leaves an invisible placeholder, 1 shows the fixed more-topics entry, and any other
 * type loads the topic's background image and title.
 */
package com.meizu.microsocial.detail.recommendlist;

import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.microsocial.data.ImageSizeType;
import com.meizu.microsocial.data.MemberUserData;
import com.meizu.microsocial.data.TopicsItemData;
import com.meizu.microssm.R;

import java.util.List;

public class MoreTopicsAdapter extends BaseQuickAdapter {
    private int screenWidth;

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        // Unchecked cast: the adapter's data must hold only TopicsItemData<MemberUserData> items.
        bindTopic(helper, (TopicsItemData<MemberUserData>) item);
    }

    MoreTopicsAdapter(List<TopicsItemData<MemberUserData>> data, int screenWidth) {
        super(R.layout.microssm_follow_topics_item_layout, data);
        this.screenWidth = screenWidth;
    }

    protected void bindTopic(@NonNull BaseViewHolder holder, TopicsItemData<MemberUserData> data){
        if (null == data){
            return;
        }
        // A holder is built on every bind, so the scaled layout is recomputed each time instead of
        // being cached per view.
        TopicViewHolder viewHolder = new TopicViewHolder(holder, screenWidth);
        bindItem(viewHolder, data);
    }

    private void bindItem(TopicViewHolder viewHolder, TopicsItemData<MemberUserData> data){
        if (null == data){
            viewHolder.itemView.setVisibility(View.INVISIBLE);
        }else{
            viewHolder.itemView.setVisibility(View.VISIBLE);
            int viewType = data.getViewType();
            // INVISIBLE keeps the slot's space in the row; the image URI and title are cleared so
            // a recycled view shows nothing from a previous topic.
            if (3 == viewType) {
                viewHolder.imageView.setImageURI((String) null);
                viewHolder.imageView.setVisibility(View.INVISIBLE);
                viewHolder.titleView.setText("");
            } else {
                viewHolder.imageView.setVisibility(View.VISIBLE);
                if (1 == viewType) {
                    viewHolder.imageView.setImageResource(R.drawable.microssm_topics_more);
                    viewHolder.titleView.setText(R.string.microssm_more_topics);
                } else {
                    // The resize suffix is added to the background URL to request the WebP
                    // variant.
                    viewHolder.imageView.setImageURI(data.getBackgroundUrl() + ImageSizeType.FORMAT_WEBP.getResizeDescribe());
                    viewHolder.titleView.setText(data.getTitle());
                }
            }
        }
    }

    /**
     * Text size in pixels, 36 design units scaled; e.g. a 720 px screen gives 24 px.
     */
    private static float scaleDesignUnit(float width){
        return (float) 36 / (float)1080 * width;
    }

    private static class TopicViewHolder{
        private View itemView;
        private SimpleDraweeView imageView;
        private TextView titleView;

        private TopicViewHolder(@NonNull BaseViewHolder holder, int screenWidth) {
            itemView = holder.itemView;
            imageView = holder.getView(R.id.microssm_id_image);
            titleView = holder.getView(R.id.microssm_id_title);
            layoutPadding(holder.itemView, screenWidth);
            layoutImage(imageView, screenWidth);
            layoutTitle(titleView, screenWidth);
        }

        private void layoutPadding(View parent, int screenWidth){
            if (null == parent){
                return;
            }
            // For a 720 px screen this gives left 26, top 13, right 0, bottom 13.
            parent.setPadding(
                    scaleToScreen(39, screenWidth),
                    scaleToScreen(19.5F, screenWidth),
                    0,
                    scaleToScreen(19.5F, screenWidth)
            );
        }

        private void layoutImage(SimpleDraweeView imageView, int screenWidth){
            if (null == imageView){
                return;
            }
            // Any Throwable from sizing or rounding is swallowed, leaving the image with whatever
            // layout it had.
            try {
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    // Width and height are both 96 design units, so the image stays square; 64 px
                    // on a 720 px screen. Non-RelativeLayout params keep their size, but rounding
                    // still applies.
                    layoutParams.height = scaleToScreen(96, screenWidth);
                    layoutParams.width = scaleToScreen(96, screenWidth);
                    imageView.setLayoutParams(layoutParams);
                }
                // Corner radius of 18 design units, 12 px on a 720 px screen.
                RoundingParams rounding = RoundingParams.fromCornersRadius(scaleToScreen(18, screenWidth));
                imageView.getHierarchy().setRoundingParams(rounding);
            }catch(Throwable throwable){
            }
        }

        private void layoutTitle(TextView titleView, int screenWidth){
            if (null == titleView){
                return;
            }
            ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                // On a 720 px screen the title is 220 px wide with an 18 px left margin.
                layoutParams.width = scaleToScreen(330, screenWidth);
                ((RelativeLayout.LayoutParams) layoutParams).leftMargin = scaleToScreen(27, screenWidth);
                titleView.setLayoutParams(layoutParams);
            }
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDesignUnit(screenWidth));
        }
    }

    // Scales a length given for a 1080 wide layout to the actual screen width.
    private static int scaleToScreen(float length, float screenWidth){
        // Evaluated in float from left to right, then truncated; e.g. 19.5 at 1080 gives 19, and
        // 96 at 720 gives 64.
        return (int) (length * (float) 1 / 1080 * screenWidth);
    }
}
