/*
 * Binds the user's plate list into a single row layout. On each bind, bindItem builds a
 * PlateItemHolder, which looks up the row's image and title and sizes the padding, image and title
 * against the screen width (on a 1080-pixel base) before bindItemViews fills them from the item.
 * Items whose view type is 9 are drawn as blank cells that keep their space but show no image or
 * title.
 */
package com.meizu.microsocial.plate.page;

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
import com.meizu.microsocial.data.PlateDetailData;
import com.meizu.microssm.R;

import java.util.List;

public class MinePlateAdapter extends BaseQuickAdapter<PlateDetailData<Object, Object>, BaseViewHolder> {
    private int screenWidth;

    public MinePlateAdapter(List<PlateDetailData<Object, Object>> mMyFollowTopicsData, int screenWidth) {
        // Every row uses the same layout; the view type only decides whether the row is drawn
        // blank.
        super(R.layout.microssm_follow_topics_item_layout,mMyFollowTopicsData);
        this.screenWidth = screenWidth;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, PlateDetailData<Object, Object> item) {
        bindItem(helper,item);
    }

    protected void bindItem(@NonNull BaseViewHolder helper, PlateDetailData<Object, Object> mPlatesData) {
        // A null item returns before any styling, so the recycled row keeps its previous content
        // and size.
        if (mPlatesData == null) {
            return;
        }

        // A new holder is built on every bind, so the sizing in its constructor runs again each
        // time a row is reused.
        PlateItemHolder holder = new PlateItemHolder(helper, screenWidth);
        bindItemViews(holder, mPlatesData);
    }

    private void bindItemViews(PlateItemHolder holder, PlateDetailData<Object, Object> data) {
        if (data == null) {
            // INVISIBLE keeps the row's space in the list, unlike GONE.
            holder.itemView.setVisibility(View.INVISIBLE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
            // view type 9: blank cell without image or title
            if(9 ==data.getViewType()){
                // The image is cleared as well as hidden, so a reused row doesn't keep the
                // previous plate's picture.
                holder.imageView.setImageURI((String) null);
                holder.imageView.setVisibility(View.INVISIBLE);
                holder.titleView.setText("");
            }else{
                holder.imageView.setVisibility(View.VISIBLE);
                // This row uses the square background image, with the same resize suffix as the
                // hot list.
                holder.imageView.setImageURI(data.getBackgroundSquare() + ImageSizeType.RESIZE_FORMAT_WEBP_NORMAL.getResizeDescribe());
                holder.titleView.setText(data.getName());
            }
        }
    }

    /**
     * Called with the screen width, so the text is 1/30 of it: 36 pixels at 1080, 24 at 720.
     */
    private static float scaleByFactor(float dp) {
        return dp * 0.033333335f;
    }

    /**
     * Scales a value laid out for a 1080 width and truncates: 39 at screenWidth 720 is 26.
     */
    private static int scaleToPixels(float dp, float screenWidth) {
        return (int) (1f * dp / 1080f * screenWidth);
    }

    /**
     * Holds the row's views and sizes them once, when it is constructed.
     */
    private static class PlateItemHolder {
        private View itemView;
        private SimpleDraweeView imageView;
        private TextView titleView;

        private PlateItemHolder(@NonNull BaseViewHolder helper, int screenWidth) {
            this.itemView = helper.itemView;
            this.imageView = helper.getView(R.id.microssm_id_image);
            this.titleView = helper.getView(R.id.microssm_id_title);
            stylePadding(helper.itemView, screenWidth);
            styleImage(imageView, screenWidth);
            styleTitle(titleView, screenWidth);
        }

        private void styleTitle(TextView titleView, int screenWidth) {
            // A layout without a title view skips title styling instead of failing.
            if (titleView == null) {
                return;
            }
            ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
            // Width (330 at 1080) and left margin (27 at 1080) are applied only under a
            // RelativeLayout parent.
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                layoutParams.width = scaleToPixels(330, screenWidth);
                ((RelativeLayout.LayoutParams) layoutParams).leftMargin =
                        scaleToPixels(27, screenWidth);
                titleView.setLayoutParams(layoutParams);
            }
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByFactor(screenWidth));
        }

        private void stylePadding(View itemView, int screenWidth) {
            if (itemView == null) {
                return;
            }
            // Left, top, right, bottom: 39, 15, 0, 15 at a 1080 width, with no right padding.
            itemView.setPadding(
                    scaleToPixels(39, screenWidth),
                    scaleToPixels(15, screenWidth),
                    0,
                    scaleToPixels(15, screenWidth));
        }

        private void styleImage(SimpleDraweeView imageView, int screenWidth) {
            if (imageView == null) {
                return;
            }
            // Any exception from resizing or rounding is swallowed, leaving the image at its
            // layout size and shape.
            try {
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    // The image is square, 96 pixels per side at a 1080 width, 64 at 720.
                    layoutParams.height = scaleToPixels(96, screenWidth);
                    layoutParams.width = scaleToPixels(96, screenWidth);
                    imageView.setLayoutParams(layoutParams);
                }
                // The corners are rounded with a radius of 18 at a 1080 width.
                RoundingParams roundingParams = RoundingParams.fromCornersRadius((float) scaleToPixels(18, screenWidth));
                imageView.getHierarchy().setRoundingParams(roundingParams);
            } catch (Throwable ignored) {
            }
        }
    }
}
