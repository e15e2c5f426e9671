/*
 * Renders quick-comment strings through a formatted string resource. It sizes the text, bottom
 * margin and horizontal padding from the base values passed in, scaled against a reference width.
 * Attach and detach hooks keep an ordered set of visible positions and report a position to an
 * optional display listener, the same way ImageBannerAdapter does.
 */
package com.meizu.microsocial.detail.recommendlist;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.meizu.microsocial.interfaces.OnRecyclerViewItemDisplay;
import com.meizu.microssm.R;

import java.util.List;

public class AutoFastCommentAdapter extends BaseQuickAdapter{
    private float baseTextSize;
    private float referenceWidth;
    private int basePadding;
    private OnRecyclerViewItemDisplay itemDisplayListener;
    private SparseIntArray visiblePositions = new SparseIntArray();

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        convertContent(helper, (String) item);
    }

    /**
     * Forwards to the BaseViewHolder overload below, so both attach entry points record
     * visibility.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        onViewAttachedToWindow((BaseViewHolder) holder);
    }

    /**
     * onHolderDetached calls super.onViewDetachedFromWindow, so the base detach logic runs without
     * re-entering this override.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        onHolderDetached((BaseViewHolder) holder);
    }

    public AutoFastCommentAdapter(List<String> data, float baseTextSize, float referenceWidth, int basePadding) {
        super(R.layout.microssm_auto_fast_comment_item_layout, data);
        this.baseTextSize = baseTextSize;
        this.referenceWidth = referenceWidth;
        this.basePadding = basePadding;
    }

    public void setItemDisplayListener(OnRecyclerViewItemDisplay itemDisplayListener){
        this.itemDisplayListener = itemDisplayListener;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        onItemVisible(holder);
    }

    public void onHolderDetached(@NonNull BaseViewHolder holder){
        super.onViewDetachedFromWindow(holder);
        onItemHidden(holder);
    }

    protected void convertContent(@NonNull BaseViewHolder viewHolder, String content){
        applyLayout(viewHolder);
        TextView view = (TextView) viewHolder.getView(R.id.microssm_id_auto_comment_content);
        String text = view.getResources().getString(R.string.microssm_auto_fast_comment, content);
        view.setText(text);
    }

    /**
     * Text size is set first, so it applies even when the layout params are not RelativeLayout
     * params and margin and padding are skipped.
     */
    private void applyLayout(@NonNull BaseViewHolder viewHolder){
        TextView view = (TextView) viewHolder.getView(R.id.microssm_id_auto_comment_content);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, computeTextSize());
        // referenceWidth must be non-zero for these ratios to be finite; e.g. baseTextSize 1080
        // and referenceWidth 1080 give a bottom margin of 84 px, and basePadding 1000 gives
        // padding 117 px (117.59 truncated).
        final int bottom = (int) (baseTextSize * (84f / referenceWidth));
        final int padding = (int)(basePadding * 0.117592596F);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (!(layoutParams instanceof RelativeLayout.LayoutParams)){
            return;
        }
        ((RelativeLayout.LayoutParams) layoutParams).bottomMargin = bottom;
        view.setLayoutParams(layoutParams);
        view.setPadding(padding, 0, padding, 0);
    }

    private void onItemVisible(RecyclerView.ViewHolder viewHolder){
        if (null == viewHolder || null == visiblePositions){
            return;
        }
        int position = viewHolder.getAdapterPosition();
        if (0 > position){
            return;
        }
        visiblePositions.put(position, position);
        if (null != itemDisplayListener){
            itemDisplayListener.onView(position);
        }
    }

    /**
     * Reports the largest position still visible after removal; with {0,1,2} visible, detaching 2
     * reports 1. Nothing is reported once no rows remain.
     */
    private void onItemHidden(RecyclerView.ViewHolder viewHolder){
        if (null == viewHolder || null == visiblePositions){
            return;
        }
        int position = viewHolder.getAdapterPosition();
        if (0 > position){
            return;
        }
        visiblePositions.delete(position);
        int size = visiblePositions.size();
        if (1 > size){
            return;
        }
        int first = visiblePositions.valueAt(size - 1);
        if (null != itemDisplayListener){
            itemDisplayListener.onView(first);
        }
    }

    /**
     * Scales 57 by baseTextSize / referenceWidth, in pixels; e.g. 1080 and 1080 give 57 px, and
     * baseTextSize 720 with referenceWidth 1080 gives 38 px.
     */
    private float computeTextSize(){
        return ((float) 57 / referenceWidth) * baseTextSize;
    }
}
