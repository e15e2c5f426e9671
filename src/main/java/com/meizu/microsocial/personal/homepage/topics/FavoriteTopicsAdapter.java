/*
 * Binds topic entries to a cell holding an image and a title, for the favorite topics grid in
 * FavoriteTopicsFragment. convert receives raw-typed items from BaseQuickAdapter and casts them.
 * bindItem then wraps the library holder in a TopicsViewHolder, and bindViewHolder fills it.
 */
package com.meizu.microsocial.personal.homepage.topics;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.microsocial.data.TopicsItemData;
import com.meizu.microssm.R;

import java.util.List;

public class FavoriteTopicsAdapter extends
        BaseQuickAdapter<TopicsItemData<Object>, BaseViewHolder> {

    FavoriteTopicsAdapter(List<TopicsItemData<Object>> data) {
        super(R.layout.microssm_favorite_topics_item_layout, data);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void convert(@NonNull BaseViewHolder helper, TopicsItemData item) {
        // The library's raw-typed signature is narrowed to the adapter's element type; the cast is
        // unchecked but matches the generic type the adapter was built with.
        bindItem(helper, (TopicsItemData<Object>)item);
    }

    protected void bindItem(@NonNull BaseViewHolder helper, TopicsItemData<Object> item) {
        TopicsViewHolder holder = new TopicsViewHolder(helper);
        bindViewHolder(holder, item);
    }

    private void bindViewHolder(@NonNull TopicsViewHolder holder, TopicsItemData<Object> item) {
        // A null entry hides both views with INVISIBLE, which keeps the cell's space in the grid
        // instead of collapsing it.
        if (null == item) {
            holder.imageView.setVisibility(View.INVISIBLE);
            holder.titleView.setVisibility(View.INVISIBLE);
            return;
        }
        // Visibility is set back explicitly because a recycled cell may have been hidden by an
        // earlier null bind.
        holder.imageView.setVisibility(View.VISIBLE);
        holder.titleView.setVisibility(View.VISIBLE);
        holder.imageView.setImageURI(item.getBackgroundUrl());
        holder.titleView.setText(item.getTitle());
    }

    static class TopicsViewHolder {
        private SimpleDraweeView imageView;
        private TextView titleView;

        /**
         * Looks up the image and title views by id once per bind.
         */
        TopicsViewHolder(@NonNull BaseViewHolder viewHolder) {
            imageView = viewHolder.getView(R.id.microssm_id_image);
            titleView = viewHolder.getView(R.id.microssm_id_title);
        }
    }
}
