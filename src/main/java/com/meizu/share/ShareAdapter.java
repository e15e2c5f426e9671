/*
 * Shows one icon-and-label cell for each share channel. a(ViewGroup, int) inflates the item layout
 * into an ItemViewHolder, which resizes the icon and label once, in proportion to itemSize. a(w,
 * int) fills the cell with the channel's title and icon resources. a() reports the list size, or 0
 * for a null list.
 */
package com.meizu.share;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import com.meizu.micrologin.R2;
import com.meizu.share.action.ShareChannel;
import com.meizu.share.action.ShareChannelHolder;

import flyme.support.v7.widget.RecyclerView;

import java.util.List;

public class ShareAdapter extends RecyclerView.a_2<RecyclerView.w> {
    private LayoutInflater inflater;
    private List<ShareChannelHolder> items;
    /**
     * The width that every margin, size and text size is scaled against.
     */
    private int itemSize;

    public ShareAdapter(Context ctx, int itemSize, List<ShareChannelHolder> data) {
        this.inflater = LayoutInflater.from(ctx);
        this.items = data;
        this.itemSize = itemSize;
    }

    @Override
    public RecyclerView.w a(ViewGroup parent, int i) {
        View view = inflater.inflate(R2.layout.mlogin_share_more_item_layout, parent, false);
        return new ItemViewHolder(view, itemSize);
    }

    @Override
    public void a(RecyclerView.w w, int i) {
        if (w instanceof ItemViewHolder) {
            if (items != null) {
                bindItem((ItemViewHolder) w, items.get(i));
            }
        }
    }

    /**
     * A null entry leaves the cell as it is; the channel returned by getChannel is used without a
     * null check.
     */
    private void bindItem(ItemViewHolder holder, ShareChannelHolder channelHolder) {
        if (channelHolder == null) {
            return;
        }
        ShareChannel channel = channelHolder.getChannel();
        holder.label.setText(channel.getTitleResId());
        holder.icon.setImageResource(channel.getIconResId());
    }

    @Override
    public int a() {
        return items == null ? 0 : items.size();
    }

    private static class ItemViewHolder extends RecyclerView.w {
        private SimpleDraweeView icon;
        private TextView label;

        /**
         * Sizing runs once per holder, when it is created, not on each bind.
         */
        private ItemViewHolder(View itemView, int size) {
            super(itemView);
            this.icon = itemView.findViewById(R2.id.mlogin_id_share_image);
            this.label = itemView.findViewById(R2.id.mlogin_id_share_text);

            styleIcon(this.icon, size);
            styleLabel(this.label, size);
        }

        private void styleLabel(TextView label, int maxWidth) {
            if (label == null) {
                return;
            }
            ViewGroup.LayoutParams lp = label.getLayoutParams();
            if (lp instanceof LinearLayout.LayoutParams) {
                // For example, maxWidth 540 gives a 18 px top margin.
                int topMargin = scaleToScreen(36, maxWidth);
                ((LinearLayout.LayoutParams) lp).topMargin = topMargin;
                label.setLayoutParams(lp);
            }
            // The size is in raw pixels; for example, maxWidth 1080 gives 30 px text.
            float txtSize = scaleRatio(maxWidth);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
            label.setMaxWidth(scaleToScreen(156, maxWidth));
        }

        private void styleIcon(SimpleDraweeView icon, int maxWidth) {
            if (icon == null) {
                return;
            }
            ViewGroup.LayoutParams lp = icon.getLayoutParams();
            // Margins and size change only under LinearLayout parameters; otherwise the icon keeps
            // its inflated size.
            if (lp instanceof LinearLayout.LayoutParams) {
                int lr = scaleToScreen(57, maxWidth);
                int top = scaleToScreen(45, maxWidth);
                ((LinearLayout.LayoutParams) lp).leftMargin = lr;
                ((LinearLayout.LayoutParams) lp).rightMargin = lr;
                ((LinearLayout.LayoutParams) lp).topMargin = top;
                int wh = scaleToScreen(156, maxWidth);
                lp.height = wh;
                lp.width = wh;
                icon.setLayoutParams(lp);
            }
        }

        /**
         * Scales a value given for a 1080 px width to fullSize and truncates it. For example, 156
         * at 540 gives 78.
         */
        private static int scaleToScreen(int scaledSize, int fullSize) {
            float ratio = 1.000f * scaledSize / 1080;
            int all = (int) (fullSize * ratio);
            return all;
        }

        /**
         * Multiplies the width by a fixed factor to get a text size; the result grows in direct
         * proportion to the width.
         */
        private static float scaleRatio(int width) {
            final float fontUnit = 0.02777777777777777777777777777778f;
            return width * fontUnit;
        }
    }
}
