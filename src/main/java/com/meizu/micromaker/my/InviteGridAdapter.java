/*
 * Adapts a list of invited people to a RecyclerView grid whose cell count is padded up to whole
 * rows of 5 (type 2) or 6 (type 3). Padding cells are bound to blank InvitePeople. Pages arrive
 * through updateItems, which replaces the list on page 0 and appends otherwise. When hasMore is
 * set, the grid's final cell is bound as a "more" cell; its click shows a loading animation and
 * calls the supplied listener. getItemViewType returns the constructor type for every position, so
 * the "more" behaviour is chosen only at bind time, through resolveItemType.
 */
package com.meizu.micromaker.my;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.micromaker.MakerResources;
import com.meizu.micromaker.repo.bean.InvitePeople;

import java.util.List;

public class InviteGridAdapter extends RecyclerView.Adapter {

    private List<InvitePeople> items;
    /**
     * Set by each updateItems call; it decides whether the last cell acts as the "more" cell.
     */
    private boolean hasMore = false;
    /**
     * Type 3 selects the other-invite layout and pads to 6 columns. Type 2 pads to 5 columns. Any
     * other value uses the default layout with no padding.
     */
    private int itemType;
    private View.OnClickListener moreClickListener;

    public InviteGridAdapter(int itemType, View.OnClickListener moreClickListener) {
        this.itemType = itemType;
        this.moreClickListener = moreClickListener;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return itemType;
    }

    // the last cell turns into the "more" button (type 4) while more pages exist
    private int resolveItemType(int position) {
        int item;
        // For example, with hasMore true and a padded count of 10, position 9 binds as type 4 and
        // every other position keeps itemType.
        if (hasMore && (position == getItemCount() - 1)) {
            item = 4;
        } else {
            item = itemType;
        }
        return item;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A viewType of 3 inflates the other-invite cell, and every other viewType inflates the
        // default cell.
        ViewHolder holder = null;
        switch (viewType) {
            case 3:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(MakerResources.Layout2.m_maker_fragment_my_other_invite_item, parent, false);
                holder = new ViewHolder(view);
                break;
            default:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(MakerResources.Layout2.m_maker_fragment_my_invite_item, parent, false);
                holder = new ViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder2, int position) {
        final ViewHolder holder = (ViewHolder) holder2;
        int itemType = resolveItemType(position);
        switch (itemType) {
            case 2:
            case 3:
                InvitePeople item = null;
                // Positions past the end of the list are padding cells. With 7 people in a type 2
                // grid, positions 7 to 9 get an empty InvitePeople.
                if (items != null && items.size() >= position + 1) {
                    item = items.get(position);
                } else {
                    item = new InvitePeople();
                }
                holder.avatar.setImageURI(item.getAvatar());
                if (holder.nameText != null) {
                    holder.nameText.setText(item.getNickName());
                }
                if (item.isNew()) {
                    holder.newBadge.setVisibility(View.VISIBLE);
                } else
                    holder.newBadge.setVisibility(View.GONE);

                // A recycled holder may have been the "more" cell, so its click listener and
                // placeholder are reset here.
                holder.itemView.setOnClickListener(null);
                GenericDraweeHierarchy hierarchy = holder.avatar.getHierarchy();
                hierarchy.setPlaceholderImage(MakerResources.Drawable2.m_maker_avatar_default);
                break;
            case 4:
                hierarchy = holder.avatar.getHierarchy();
                hierarchy.setPlaceholderImage(MakerResources.Drawable2.m_maker_more_five);

                // With no listener supplied, the "more" cell is not clickable.
                holder.itemView.setOnClickListener(moreClickListener == null ? null : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Swaps the avatar for an auto-playing loading animation from a resource
                        // URI while the next page loads.
                        Uri loadingUri = Uri.parse("res:///" + MakerResources.Drawable2.m_maker_loading_five);
                        DraweeController controller = Fresco.newDraweeControllerBuilder()
                                .setUri(loadingUri)
                                .setAutoPlayAnimations(true)
                                .build();
                        holder.avatar.setController(controller);
                        moreClickListener.onClick(v);
                        // Removes itself so further taps send no new request until the cell is
                        // rebound after the next updateItems.
                        holder.itemView.setOnClickListener(null);
                    }
                });
                if (holder.nameText != null) {
                    holder.nameText.setText("");
                }
                holder.newBadge.setVisibility(View.GONE);
                Uri moreUri = Uri.parse("res:///" + MakerResources.Drawable2.m_maker_more_five);
                holder.avatar.setImageURI(moreUri);
                break;
        }

    }

    @Override
    public int getItemCount() {
        // Starts at 1 so an empty or null list still produces one padded row.
        int count = 1;
        if (items != null && items.size() > 0)
            count = items.size();

        // pad the count up to whole rows of 5 or 6 cells
        switch (itemType) {
            case 3:
                if (count != 0 && count % 6 == 0) {

                } else {
                    // Rounds up to the next multiple of 6. For example, 1 becomes 1-1+6 = 6 and 13
                    // becomes 13-1+6 = 18, while 12 is kept.
                    count = count - count % 6 + 6;
                }
                break;
            case 2:
                if (count != 0 && count % 5 == 0) {

                } else {
                    // Rounds up to the next multiple of 5. For example, 7 becomes 7-2+5 = 10,
                    // while 10 is kept.
                    count = count - count % 5 + 5;
                }
                break;
        }
        return count;
    }

    /**
     * Page 0 replaces the list, which may become null. A later page with a null list only changes
     * hasMore, which the fragment uses to re-offer the "more" cell after an error. Every call
     * rebinds all cells.
     */
    public void updateItems(List<InvitePeople> invites, int pageNum, boolean hasMore) {
        if (pageNum == 0) {
            items = invites;
        } else if (invites != null) {
            items.addAll(invites);
        }
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    /**
     * The bind code null-checks nameText but not newBadge, so both layouts must contain avatar and
     * is_new views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView avatar;
        private TextView nameText;
        private TextView newBadge;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(MakerResources.Id.avastar);
            nameText = (TextView) itemView.findViewById(MakerResources.Id.user_name);
            newBadge = (TextView) itemView.findViewById(MakerResources.Id.is_new);
        }
    }
}
