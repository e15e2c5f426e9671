/*
 * Binds plate entries into two kinds of row: a plate card (view type 10) with a background image,
 * a mask over it and a title, and a "more" card (view type 11) that opens the full plate list.
 * convert hands each row to bindItem, which picks the binder by the holder's view type. Every size
 * is a value laid out for a 1080-pixel-wide screen and scaled to the screenWidth given at
 * construction, through scaleToPixels (truncated to whole pixels) or scaleFloat (kept fractional
 * for text sizes).
 */
package com.meizu.microsocial.plate.page;

import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.microsocial.common.AppRouter;
import com.meizu.microsocial.common.NetworkCheck;
import com.meizu.microsocial.data.ImageSizeType;
import com.meizu.microsocial.data.PlateDetailData;
import com.meizu.microssm.R;

import java.util.List;

public class HotPlateListAdapter extends BaseMultiItemQuickAdapter<PlateDetailData<Object, Object>, BaseViewHolder> {
    /**
     * Screen width in pixels; each layout value below becomes value / 1080 * screenWidth, so a
     * width of 1080 leaves values unchanged.
     */
    private int screenWidth;

    public HotPlateListAdapter(List<PlateDetailData<Object, Object>> data, int screenWidth) {
        super(data);
        // The library picks each row's layout from the type the item reports, so an item must
        // report 10 or 11 to get one of these layouts and the matching binder in bindItem.
        addItemType(10, R.layout.microssm_plate_hot_list_item_layout);
        addItemType(11, R.layout.microssm_plate_hot_list_item_more_layout);
        this.screenWidth = screenWidth;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, PlateDetailData<Object, Object> item) {
        bindItem(helper, item);
    }

    protected void bindItem(@NonNull BaseViewHolder helper, PlateDetailData<Object, Object> item) {
        // Any view type other than 10 or 11 is left unbound and keeps whatever the recycled views
        // last showed.
        if (10 == helper.getItemViewType()) {
            bindPlateItem(helper, item);
        } else if (11 == helper.getItemViewType()) {
            bindMoreItem(helper);
        }
    }

    private void bindMoreItem(@NonNull BaseViewHolder helper) {
        // styling background image
        int bgWidth = scaleToPixels(288, screenWidth);
        // Height follows from width and the 1.2973 ratio: at screenWidth 1080 the width is 288 and
        // 288 / 1.2973 truncates to 221.
        int bgHeight = (int) (bgWidth / 1.2973f);
        SimpleDraweeView bg = helper.getView(R.id.microssm_id_bg);
        ViewGroup.LayoutParams bgLp = bg.getLayoutParams();
        // With no layout params the view keeps its layout size, but the aspect ratio below is
        // still applied.
        if (bgLp != null) {
            bgLp.width = bgWidth;
            bgLp.height = bgHeight;
            bg.setLayoutParams(bgLp);
        }
        // The same ratio as the height calculation above, so the drawee and the params agree on
        // shape.
        bg.setAspectRatio(1.2973f);

        // styling more tips
        TextView tips = helper.getView(R.id.microssm_more_tips);
        // Size is in raw pixels: 30 at a 1080 width, 20 at 720, 40 at 1440.
        tips.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleFloat(30, screenWidth));
        ViewGroup.LayoutParams tipsLp = tips.getLayoutParams();
        // The bottom margin exists only on RelativeLayout params; under any other parent the tip
        // keeps its layout margin.
        if (tipsLp instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) tipsLp).bottomMargin = scaleToPixels(30, screenWidth);
            tips.setLayoutParams(tipsLp);
        }

        // styling more icon
        int iconWidth = scaleToPixels(90, screenWidth);
        // The icon is square: 90 by 90 at a 1080 width.
        int iconHeight = iconWidth;
        View icon = helper.getView(R.id.microssm_more_icon);
        ViewGroup.LayoutParams iconLp = icon.getLayoutParams();
        if (iconLp instanceof RelativeLayout.LayoutParams) {
            iconLp.width = iconWidth;
            iconLp.height = iconHeight;
            ((RelativeLayout.LayoutParams) iconLp).bottomMargin = scaleToPixels(81, screenWidth);
            icon.setLayoutParams(iconLp);
        }

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the click check returns false the tap is ignored, which stops repeated taps
                // from opening the page more than once.
                boolean fastClick = !NetworkCheck.isClickAllowed(null);
                if (fastClick) {
                    return;
                }
                AppRouter.openPlateMore(false);
            }
        });
    }

    private void bindPlateItem(@NonNull BaseViewHolder helper, PlateDetailData<Object, Object> item) {
        if (item == null) {
            return;
        }

        // Horizontal title padding, 60 pixels each side at a 1080 width.
        int padding = scaleToPixels(60, screenWidth);
        int bgWidth = scaleToPixels(435, screenWidth);
        // At a 1080 width the card is 435 wide and 435 / 1.9594594 gives 222 high.
        int bgHeight = (int) (bgWidth / 1.9594594f);
        SimpleDraweeView bg = helper.getView(R.id.microssm_id_bg);
        // The image address is the item's background string with the normal WebP resize suffix
        // appended.
        bg.setImageURI(item.getBackground() + ImageSizeType.RESIZE_FORMAT_WEBP_NORMAL.getResizeDescribe());
        ViewGroup.LayoutParams bgLp = bg.getLayoutParams();
        if (bgLp != null) {
            bgLp.width = bgWidth;
            bgLp.height = bgHeight;
            bg.setLayoutParams(bgLp);
        }
        bg.setAspectRatio(1.9594594f);

        // The mask is given exactly the background's size and ratio so it covers the image edge to
        // edge.
        SimpleDraweeView mask = helper.getView(R.id.microssm_id_mask);
        ViewGroup.LayoutParams maskLp = mask.getLayoutParams();
        if (maskLp != null) {
            maskLp.width = bgWidth;
            maskLp.height = bgHeight;
            mask.setLayoutParams(maskLp);
        }
        mask.setAspectRatio(1.9594594f);

        TextView title = helper.getView(R.id.microssm_plate_name);
        // Text size in pixels: 42 at 1080, 28 at 720.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleFloat(42, screenWidth));
        title.setText(item.getName());
        // Extra pixels added between lines (3 at 1080), with the spacing multiplier left at 1.
        title.setLineSpacing(scaleToPixels(3, screenWidth), 1f);
        title.setPadding(padding, 0, padding, 0);
        ViewGroup.LayoutParams titleLp = title.getLayoutParams();
        if (titleLp instanceof RelativeLayout.LayoutParams) {
            // The title is as wide as the background card; with the side padding the text area is
            // 435 - 120 = 315 pixels at a 1080 width.
            titleLp.width = scaleToPixels(435, screenWidth);
            ((RelativeLayout.LayoutParams) titleLp).topMargin = scaleToPixels(36, screenWidth);
            title.setLayoutParams(titleLp);
        }

        TextView participants = helper.getView(R.id.microssm_plate_participants);
        // The participant count is hidden on every plate card, whatever the item holds.
        participants.setVisibility(View.GONE);
    }

    /**
     * Kept as a float so text sizes don't lose fractions; for example 30 at screenWidth 1000 gives
     * 27.78.
     */
    private static float scaleFloat(float source, float factor) {
        return 1f * source / 1080f * factor;
    }

    /**
     * The cast truncates toward zero: 60 at screenWidth 1000 is 55.55, which becomes 55.
     */
    private static int scaleToPixels(float dp, float screenWidth) {
        return (int) (1f * dp / 1080f * screenWidth);
    }
}
