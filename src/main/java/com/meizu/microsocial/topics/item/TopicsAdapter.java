/*
 * Binds topic-list rows to their layouts by view type. Types 1 and 2 are heading rows showing the
 * row's own title. Types 3 and 4 share one selectable-row binder that shows a viewer count or an
 * ended label. Type 5 is a full topic card with image, title and description. convert sends every
 * row through bindItem, and the only state is viewMode, which is fixed at construction and read
 * only by the topic card to decide whether pinned topics get an icon.
 */
package com.meizu.microsocial.topics.item;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.microsocial.data.BaseMultiItemData;
import com.meizu.microsocial.data.ImageSizeType;
import com.meizu.microsocial.data.MemberUserData;
import com.meizu.microsocial.data.TopicsItemData;
import com.meizu.microssm.R;

import java.text.DecimalFormat;
import java.util.List;

public class TopicsAdapter extends BaseMultiItemQuickAdapter {
    /**
     * Only ever compared against 7 in bindTopicItem. The fragment passes its category here, so the
     * pinned icon appears only in the category-7 list.
     */
    private int viewMode;

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        // Rows must be BaseMultiItemData; any other element type fails this cast with a
        // ClassCastException.
        bindItem(helper, (BaseMultiItemData) item);
    }

    public TopicsAdapter(List<BaseMultiItemData> data, int mode) {
        super(data);
        viewMode = mode;
        // These type ids are the only ones bindItem handles. Types 3 and 4 differ only in layout,
        // since both go to bindSelectItem.
        this.addItemType(1, R.layout.microssm_topics_title_item_layout);
        this.addItemType(2, R.layout.microssm_topics_title_higher_item_layout);
        this.addItemType(4, R.layout.microssm_topics_list_new_select_item_layout);
        this.addItemType(3, R.layout.microssm_topics_list_select_item_layout);
        this.addItemType(5, R.layout.microssm_topics_list_item_layout);
    }

    protected void bindItem(@NonNull BaseViewHolder holder, BaseMultiItemData item) {
        if (1 == holder.getItemViewType()) {
            bindTitleItem(holder, item);
        } else if (2 == holder.getItemViewType()) {
            bindHigherTitleItem(holder, item);
        } else if (4 == holder.getItemViewType()) {
            bindSelectItem(holder, item);
        } else if (3 == holder.getItemViewType()) {
            bindSelectItem(holder, item);
        } else if (5 == holder.getItemViewType()) {
            bindTopicItem(holder, item);
        }
    }

    private void bindTopicItem(@NonNull BaseViewHolder holder, BaseMultiItemData item) {
        // Holders are recycled and still hold the previous row's image and text, so a null item or
        // null topic data clears them rather than leaving stale content.
        if (null == item) {
            ((SimpleDraweeView) holder.getView(R.id.microssm_id_image)).setImageURI((String)null);
            ((TextView) holder.getView(R.id.microssm_id_title)).setText("");
            ((TextView) holder.getView(R.id.microssm_id_describe)).setText("");
            holder.getView(R.id.microssm_id_ended_tips).setVisibility(View.INVISIBLE);
            return ;
        }
        TopicsItemData<MemberUserData> data = item.getTopicItemData();
        if (null == data) {
            ((SimpleDraweeView) holder.getView(R.id.microssm_id_image)).setImageURI((String)null);
            ((TextView) holder.getView(R.id.microssm_id_title)).setText("");
            ((TextView) holder.getView(R.id.microssm_id_describe)).setText("");
            holder.getView(R.id.microssm_id_ended_tips).setVisibility(View.INVISIBLE);
            return ;
        }

        // Status 2 is the running state, and every other status shows the ended tip. INVISIBLE
        // rather than GONE keeps the row the same height either way.
        holder.getView(R.id.microssm_id_ended_tips).setVisibility(2 != data.getStatus() ? View.VISIBLE : View.INVISIBLE);
        ((SimpleDraweeView) holder.getView(R.id.microssm_id_image)).setImageURI(data.getBackgroundUrl()
                + ImageSizeType.FORMAT_WEBP.getResizeDescribe());
        ((TextView) holder.getView(R.id.microssm_id_title)).setText(data.getTitle());

        // The description hides only when there are no members and the topic is not pinned.
        // Example: members 0 and stick 1 in viewMode 7 shows the pin icon with empty text and zero
        // padding, while the same data in another mode shows an empty but visible line.
        if (1 > data.getMembers() && 0 == data.getStick()) {
            holder.getView(R.id.microssm_id_describe).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.microssm_id_describe).setVisibility(View.VISIBLE);

            Drawable overheadIcon = null;
            // Compound drawables need bounds before setCompoundDrawables, so the drawable's
            // minimum size is used. In every other case null is set, which removes an icon left
            // behind by a recycled row.
            if (0 != data.getStick() && 7 == viewMode) {
                overheadIcon = holder.getView(R.id.microssm_id_describe).getResources().getDrawable(R.drawable.microssm_topics_overhead);
                overheadIcon.setBounds(0, 0, overheadIcon.getMinimumWidth(), overheadIcon.getMinimumHeight());
            }
            ((TextView) holder.getView(R.id.microssm_id_describe)).setCompoundDrawables(null, null, overheadIcon, null);
            ((TextView) holder.getView(R.id.microssm_id_describe)).setCompoundDrawablePadding(
                    1 > data.getMembers() ? 0 : holder.getView(R.id.microssm_id_describe).getResources().getDimensionPixelSize(
                            R.dimen.microssm_topics_overhead_icon_margin_horizontal));
            ((TextView) holder.getView(R.id.microssm_id_describe)).setText(1 > data.getMembers() ? "" :
                    holder.getView(R.id.microssm_id_describe).getResources().getString(
                            R.string.microssm_topics_item_describe_format, formatCount(data.getMembers())));
        }
    }

    /**
     * Has three outcomes: an ended topic shows the ended string with icon and padding cleared; a
     * running topic without members hides the label; otherwise the viewer icon sits left of the
     * formatted count. A null view or null data changes nothing.
     */
    private void bindViewers(TextView viewers, TopicsItemData<MemberUserData> data) {
        if (null != viewers && null != data) {
            if (2 != data.getStatus()) {
                viewers.setCompoundDrawables(null, null, null, null);
                viewers.setCompoundDrawablePadding(0);
                viewers.setText(R.string.microssm_ended);
                viewers.setVisibility(View.VISIBLE);
            } else if (1 > data.getMembers()) {
                viewers.setVisibility(View.GONE);
            } else {
                viewers.setVisibility(View.VISIBLE);
                Drawable viewersIcon = viewers.getResources().getDrawable(R.drawable.microssm_topics_viewer);
                viewersIcon.setBounds(0, 0, viewersIcon.getMinimumWidth(), viewersIcon.getMinimumHeight());
                viewers.setCompoundDrawablePadding(1 > data.getMembers() ? 0 : viewers.getResources().getDimensionPixelSize(
                        R.dimen.microssm_topics_overhead_icon_margin_horizontal));
                viewers.setCompoundDrawables(viewersIcon, null, null, null);
                viewers.setText(formatCount(data.getMembers()));
            }
        }
    }

    /**
     * A null item keeps its slot but turns INVISIBLE. Visibility is set back to VISIBLE on every
     * non-null bind because the holder may have been hidden earlier.
     */
    private void bindSelectItem(@NonNull BaseViewHolder holder, BaseMultiItemData item) {
        if (null == item) {
            holder.itemView.setVisibility(View.INVISIBLE);
            return ;
        }
        holder.itemView.setVisibility(View.VISIBLE);

        TopicsItemData<MemberUserData> data = item.getTopicItemData();
        if (null == data) {
            ((TextView) holder.getView(R.id.microssm_id_title)).setText("");
            holder.getView(R.id.microssm_id_viewers).setVisibility(View.GONE);
        } else {
            ((TextView) holder.getView(R.id.microssm_id_title)).setText(data.getTitle());
             bindViewers((TextView) holder.getView(R.id.microssm_id_viewers), data);
        }
    }

    /**
     * Reads the heading from the row itself, since the fragment builds heading rows with setTitle
     * and no topic data.
     */
    private void bindHigherTitleItem(@NonNull BaseViewHolder holder, BaseMultiItemData item) {
        if (null == item) {
            holder.itemView.setVisibility(View.INVISIBLE);
            return ;
        }
        holder.itemView.setVisibility(View.VISIBLE);

        ((TextView) holder.getView(R.id.microssm_id_title)).setText(item.getTitle());
    }

    /**
     * Same steps as bindHigherTitleItem; only the layout registered for type 1 differs.
     */
    private void bindTitleItem(@NonNull BaseViewHolder holder, BaseMultiItemData item) {
        if (null == item) {
            holder.itemView.setVisibility(View.INVISIBLE);
            return ;
        }
        holder.itemView.setVisibility(View.VISIBLE);

        ((TextView) holder.getView(R.id.microssm_id_title)).setText(item.getTitle());
    }

    /**
     * Values below 1 give "0", values below 10000 give the plain number, and anything else is
     * shown in units of ten thousand with at most one decimal and a "w" suffix. Examples: 9999
     * gives "9999", 10000 gives "1w", and 12345 gives 1.2345, which formats as "1.2w". If
     * formatting throws, the result is "0".
     */
    private static String formatCount(int v) {
        try {
            if (1 > v) {
                return "0";
            } else if (10000 > v) {
                return String.valueOf(v);
            } else {
                // Multiplying by 1.0f forces float division. Integer division would drop the
                // decimal and turn 15000 into "1w" instead of "1.5w".
                return new DecimalFormat("#.#").format(((v * 1.0f) / 10000)) + "w";
            }
        } catch (Exception ex) {

        }
        return "0";
    }
}
