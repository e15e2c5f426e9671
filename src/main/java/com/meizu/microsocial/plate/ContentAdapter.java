/*
 * Binds the rows of a plate screen through a multi-type RecyclerView adapter whose item type picks
 * the row: recommended posts, a vertical block of overhead messages, a sort header, a horizontal
 * hot-plate strip and a two-column mine-plate grid. bindItem routes each bound holder by view type
 * to a bind method. Several of these methods hold their own nested RecyclerView, whose child
 * adapter is created on the first bind and then refilled with replaceData or setItems. Clicks
 * first pass NetworkCheck.isClickAllowed and then go to AppRouter navigation or to the listeners
 * given to the constructor. Shared state lives in fields: screenWidth must be set through
 * setScreenWidth before binding for image sizing and margins, and the adapter also keeps the last
 * mine-plate count and the data positions of attached rows that markUserFollowed reads.
 */
package com.meizu.microsocial.plate;

import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.baselib.util.TimeFormatter;
import com.meizu.microsocial.common.AppRouter;
import com.meizu.microsocial.common.NetworkCheck;
import com.meizu.microsocial.data.BasePlateMultilItemData;
import com.meizu.microsocial.data.CommentItemData;
import com.meizu.microsocial.data.ImageSizeType;
import com.meizu.microsocial.data.LocationInfo;
import com.meizu.microsocial.data.MemberUserData;
import com.meizu.microsocial.data.PlateDetailData;
import com.meizu.microsocial.data.RecommendImageItemData;
import com.meizu.microsocial.data.RecommendListItemData;
import com.meizu.microsocial.data.TopicsItemData;
import com.meizu.microsocial.exceptions.TipsUtil;
import com.meizu.microsocial.interfaces.ContentItemMoreClickListener;
import com.meizu.microsocial.interfaces.OnContentFavouriteClickListener;
import com.meizu.microsocial.interfaces.OnFollowClick;
import com.meizu.microsocial.interfaces.OnRecyclerViewItemClickListener;
import com.meizu.microsocial.interfaces.OnShare;
import com.meizu.microsocial.plate.page.HotPlateListAdapter;
import com.meizu.microsocial.plate.page.MinePlateAdapter;
import com.meizu.microsocial.ui.CustomStoreLabelLayout;
import com.meizu.microsocial.ui.FavouriteView;
import com.meizu.microsocial.ui.FollowButtonView;
import com.meizu.microsocial.ui.PlateSortArrowView;
import com.meizu.microssm.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/** 圈子内容的适配器 */
public class ContentAdapter extends BaseMultiItemQuickAdapter<BasePlateMultilItemData, BaseViewHolder> {
    /**
     * Fixed at 6, the same cap that limitToSix applies to the mine-plate grid.
     */
    public int getPreviewCount(){
        return 6;
    }

    /**
     * Screen width in pixels, supplied by setScreenWidth. It stays 0 until set, and at 0
     * bindSingleImage returns at once and toScreenPixels yields zero margins.
     */
    private int screenWidth;
    /**
     * Full size of the mine-plate list at the last bindMinePlate call, taken before trimming to
     * six. A different size on the next bind makes it rebuild the nested grid adapter.
     */
    private int minePlateCount;
    /**
     * Read by bindSortHeader on each bind, so a change shows only when the sort row is bound
     * again.
     */
    private boolean showSortLine;
    /**
     * When true, bindOverhead gives each message a long-press handler that reports the message
     * through moreClickListener.
     */
    private boolean longClickEnabled;
    /**
     * Data positions (adapter position minus header count) of rows now attached to the window,
     * kept without duplicates. markUserFollowed reads it to turn on the follow animation only for
     * rows on screen.
     */
    private ArrayList<Integer> attachedPositions = new ArrayList<>();
    private ContentItemMoreClickListener moreClickListener;
    private OnContentFavouriteClickListener favouriteClickListener;
    private OnFollowClick followClickListener;
    private OnShare shareListener;


    /**
     * The more, favourite and share listeners are each null-checked at the point of use.
     */
    public ContentAdapter(List<BasePlateMultilItemData> data, ContentItemMoreClickListener moreListener,
                          OnContentFavouriteClickListener favouriteListener, OnFollowClick followListener, OnShare shareListener) {
        super(data);
        this.moreClickListener = moreListener;
        this.favouriteClickListener = favouriteListener;
        this.followClickListener = followListener;
        this.shareListener = shareListener;

        // Each item type maps to the layout inflated for it. bindItem binds types 1, 2, 6, 7 and
        // 8, while types 12 and 13 show their layout as inflated.
        addItemType(13, R.layout.microssm_plate_overhead_line_item_layout);
        addItemType(1, R.layout.microssm_plate_overhead_item_layout);
        addItemType(6, R.layout.microssm_plate_sort_list_item_layout);

        addItemType(2, R.layout.microssm_plate_multi_image_item_layout);

        addItemType(7, R.layout.microssm_plate_hot_list_layout);
        addItemType(8, R.layout.microssm_plate_mine_list_layout);

        addItemType(12, R.layout.microssm_plate_recommend_title_layout);
    }

    /**
     * Only the content text of recommended posts calls this listener, with the data position
     * captured when the row was bound.
     */
    public void setItemClickListener(OnRecyclerViewItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private OnRecyclerViewItemClickListener itemClickListener;

    public void setLongClickEnabled(boolean b) {
        longClickEnabled = b;
    }

    public void setShowSortLine(boolean b) {
        this.showSortLine = b;
    }

    public void setScreenWidth(int w) {
        this.screenWidth = w;
    }

    /**
     * Turns the holder's adapter position into an index in getData() by subtracting the header
     * rows. A holder with no position gives a negative result, which callers must reject.
     */
    private int getDataPosition(@NonNull BaseViewHolder holder) {
        return holder.getAdapterPosition() - getHeaderLayoutCount();
    }

    /**
     * Decides the gap above a post. It is true only for an in-range, non-null entry of type 2, so
     * position -1, which is asked for the first data row, gives false.
     */
    private boolean isMultiImageItem(int itemPosition) {
        if (null == getData() || 1 > getData().size()) {
            return false;
        }
        else if (itemPosition < 0 || itemPosition >= getData().size()) {
            return false;
        }
        BasePlateMultilItemData item = getData().get(itemPosition);
        if (null == item) {
            return false;
        }
        return 2 == item.getItemType();
    }

    /**
     * Returns the first type 8 entry after recording its index through setPosition, so
     * updateMinePlateList can notify that row. It returns null when no such entry exists.
     */
    private BasePlateMultilItemData findMinePlateItem() {
        if (null == getData() || 1 > getData().size()) {
            return null;
        }
        for (int i = 0; i < getData().size(); i++) {
            BasePlateMultilItemData item = getData().get(i);
            if (null == item) {
                continue;
            }
            if (8 == item.getItemType()) {
                return item.setPosition(i);
            }
        }
        return null;
    }

    /**
     * Looks only at the children the RecyclerView has laid out. It tells whether a type 8 row is
     * on screen, not whether one exists in the data.
     */
    private boolean hasMinePlateVisible() {
        RecyclerView recyclerView = this.getRecyclerView();
        if (null == recyclerView) {
            return false;
        }
        int childCount = recyclerView.getChildCount();
        if (1 > childCount) {
            return false;
        }
        for (int i = 0; i < childCount; i++) {
            View view = recyclerView.getChildAt(i);
            if (null == view) {
                continue;
            }

            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
            if (holder instanceof BaseViewHolder && 8 == holder.getItemViewType()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the new list on the type 8 entry and sets its more flag when the list holds over nine
     * plates: 10 entries give true, 9 give false. The row is redrawn only while it is on screen;
     * otherwise the stored list is used at its next bind. Null or empty input keeps the old list.
     */
    public void updateMinePlateList(List<PlateDetailData<Object, Object>> mineList) {
        if (null == mineList || 1 > mineList.size()) {
            return;
        }
        BasePlateMultilItemData item = findMinePlateItem();
        if (null == item) {
            return;
        }
        item.setPlateList(mineList).setMore(9 < mineList.size());
        if (hasMinePlateVisible()) {
            notifyItemChanged(item.getPosition());
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Recorded after the base class handles the attach, so the set follows what is on screen.
        addAttachedPosition(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Drops the row's position so markUserFollowed stops treating it as visible.
        removeAttachedPosition(holder);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, BasePlateMultilItemData item) {
        bindItem(helper, item);
    }

    /**
     * Dispatches on the holder's view type, not on the item, so it depends on the registered type
     * matching the item's type.
     */
    protected void bindItem(@NonNull BaseViewHolder helper, BasePlateMultilItemData item) {
        if (2 == helper.getItemViewType()) {
            bindRecommendItem(helper, item);
        }
        else if(1 == helper.getItemViewType()){
            bindOverhead(helper,item);
        }
        else if(6 == helper.getItemViewType()){
            bindSortHeader(helper,item);
        }
        else if (7 == helper.getItemViewType()) {
            bindHotPlate(helper, item);
        }
        else if (8 == helper.getItemViewType()) {
            bindMinePlate(helper, item);
        }
    }

    /**
     * Copies at most the first six entries into a new list and leaves src unchanged. With 8
     * entries c stays 6; with 4 entries c becomes 4. Null or empty input gives null.
     */
    private List<PlateDetailData<Object, Object>> limitToSix(List<PlateDetailData<Object, Object>> src) {
        if (null == src || 1 > src.size()) {
            return null;
        }
        List<PlateDetailData<Object, Object>> list = new ArrayList<PlateDetailData<Object, Object>>();
        int c = 6;
        if(6 >= src.size()){
            c = src.size();
        }
        for (int i = 0; i < c; i++) {
            list.add(src.get(i));
        }
        return list;
    }

    /**
     * 绑定条目我的圈子
     */
    private void bindMinePlate(@NonNull BaseViewHolder helper, BasePlateMultilItemData item) {
        if (null == item) {
            return;
        }
        View more = helper.getView(R.id.microssm_id_mine_plate_more);
        // INVISIBLE rather than GONE keeps the space of the more control when there is nothing
        // more to open.
        more.setVisibility(item.hasMore() ? View.VISIBLE : View.INVISIBLE);
        if (item.hasMore()) {
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    { if(!NetworkCheck.isClickAllowed(null)) { return; } }
                    AppRouter.openPlateMore(true);
                }
            });
        }
        List<PlateDetailData<Object, Object>> list = item.getPlateList();
        if (null == list || 1 > list.size()) {
            return;
        }

        // Compared before minePlateCount is overwritten. A full size that differs from the last
        // bind forces a new adapter and layout manager below; the same size reuses the existing
        // adapter through replaceData.
        boolean isSameSize = minePlateCount == list.size();
        minePlateCount = list.size();
        // The grid shows at most six plates, while minePlateCount and the more flag are based on
        // the full size.
        list = limitToSix(list);
        if (null == list) {
            return;
        }
        final List<PlateDetailData<Object, Object>> mineList = list;

        RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.microssm_id_recyclerview_mine_plate_list);

        // Margins are design values for a 1080-pixel-wide layout, scaled to screenWidth; for
        // example, 15 becomes 10 at 720 pixels. They are applied only when the parent gives
        // RelativeLayout params.
        ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
        if (lp instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)lp;
            rlp.leftMargin = toScreenPixels(9.0f, screenWidth);
            rlp.topMargin = toScreenPixels(15.0f, screenWidth);
            rlp.bottomMargin = toScreenPixels(15.0f, screenWidth);
            recyclerView.setLayoutParams(lp);
        }


        /** 如果子view已存在，就更新 */
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Rebuilds when the nested RecyclerView has no adapter or layout manager yet, as on the
        // first bind of this holder, or when the plate count changed. An existing adapter of
        // another type is left as it is.
        if (null == adapter || null == layoutManager || !isSameSize) {
            MinePlateAdapter ma = new MinePlateAdapter(list, screenWidth);
            ma.closeLoadAnimation();
            {
                // Two columns with one span per plate, so six plates fill three rows.
                GridLayoutManager lm = new GridLayoutManager(recyclerView.getContext(), 2);
                lm.setOrientation(GridLayoutManager.VERTICAL);
                lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return 1;
                    }
                });
                recyclerView.setLayoutManager(lm);
            }
            recyclerView.setAdapter(ma);
            // The click reads mineList, the trimmed list captured for this bind, so index i
            // matches the grid's rows. Entries with view type 9 open nothing.
            ma.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    { if(!NetworkCheck.isClickAllowed(null)) { return; } }
                    if (i >= mineList.size() || i < 0) {
                        return;
                    }
                    PlateDetailData p = mineList.get(i);
                    if (null == p || 9 == p.getViewType()) {
                        return;
                    }
                    AppRouter.openPlateCore(p.getId(), p.getName());
                }
            });
        }
        else if (adapter instanceof MinePlateAdapter) {
            MinePlateAdapter ma = (MinePlateAdapter)adapter;
            // The listener is set again so that it closes over this bind's mineList rather than
            // the list from when the adapter was created.
            ma.replaceData(list);
            ma.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    { if(!NetworkCheck.isClickAllowed(null)) { return; } }
                    if (i >= mineList.size() || i < 0) {
                        return;
                    }
                    PlateDetailData p = mineList.get(i);
                    if (null == p || 9 == p.getViewType()) {
                        return;
                    }
                    AppRouter.openPlateCore(p.getId(), p.getName());
                }
            });
        }
    }

    /**
     * Changes the given list in place. A type 11 "more" entry left by an earlier bind is removed,
     * each other entry is tagged type 10, and when showMore is set one type 11 entry is appended
     * to the same list.
     */
    private List<PlateDetailData<Object, Object>> markWithMoreItem(List<PlateDetailData<Object, Object>> src,
                                                                   boolean showMore) {
        if (null == src || 1 > src.size()) {
            return null;
        }
        for (int i = 0; i < src.size(); i++) {
            PlateDetailData<Object, Object> item = src.get(i);
            // The index steps back after a removal so that the entry which shifted into slot i is
            // still checked. For example, [A, more, B] becomes [A, B] with both tagged 10, and a
            // fresh more entry is then appended when showMore is set.
            if (null != item && 11 == item.getItemType()) {
                src.remove(i--);
                continue;
            }
            if (null != item) {
                item.setItemType(10);
            }
        }
        if (showMore) {
            PlateDetailData<Object, Object> more = new PlateDetailData<Object, Object>();
            more.setItemType(11);
            src.add(more);
        }
        return src;
    }

    /**
     * 绑定条目热门板块
     */
    private void bindHotPlate(@NonNull BaseViewHolder helper, BasePlateMultilItemData item) {
        if (null == item) {
            return;
        }
        // Type 10 marks a plate and type 11 the trailing more entry. The list returned is the
        // item's own list, changed in place.
        final List<PlateDetailData<Object, Object>> hotList = markWithMoreItem(item.getPlateList(), item.hasMore());
        if (null == hotList || 1 > hotList.size()) {
            return;
        }
        View more = helper.getView(R.id.microssm_id_hot_plate_more);
        more.setVisibility(item.hasMore() ? View.VISIBLE : View.INVISIBLE);
        if (item.hasMore()) {
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    { if(!NetworkCheck.isClickAllowed(null)) { return; } }
                    AppRouter.openPlateMore(false);
                }
            });
        }
        RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.microssm_id_recyclerview_hot_plate_list);
        /** 如果子view已存在，就更新 */
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Unlike the mine grid, the hot strip is not rebuilt when its size changes. Once created,
        // its adapter is refilled with replaceData.
        if (null == adapter || null == layoutManager) {
            HotPlateListAdapter ha = new HotPlateListAdapter(hotList, screenWidth);
            ha.closeLoadAnimation();
            {
                // A horizontal, non-reversed list, so the plates scroll sideways in a single row.
                LinearLayoutManager lm = new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(lm);
            }
            recyclerView.setAdapter(ha);
            ha.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    { if(!NetworkCheck.isClickAllowed(null)) { return; } }
                    if (i >= hotList.size() || i < 0) {
                        return;
                    }
                    PlateDetailData p = hotList.get(i);
                    if (null == p) {
                        return;
                    }
                    // Type 10 entries open their plate. Any other entry, here the type 11 more
                    // entry, opens the same hot-plate more page as the header's more control.
                    if (10 == p.getItemType()) {
                        AppRouter.openPlateCore(p.getId(), p.getName());
                    }
                    else {
                        AppRouter.openPlateMore(false);
                    }
                }
            });
        }
        else if (adapter instanceof HotPlateListAdapter) {
            HotPlateListAdapter ha = (HotPlateListAdapter)adapter;
            // The listener is replaced so that it reads this bind's hotList.
            ha.replaceData(hotList);
            ha.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    { if(!NetworkCheck.isClickAllowed(null)) { return; } }
                    if (i >= hotList.size() || i < 0) {
                        return;
                    }
                    PlateDetailData p = hotList.get(i);
                    if (null == p) {
                        return;
                    }
                    if (10 == p.getItemType()) {
                        AppRouter.openPlateCore(p.getId(), p.getName());
                    }
                    else {
                        AppRouter.openPlateMore(false);
                    }
                }
            });
        }
    }

    /**
     * 绑定条目纵向轮播信息
     */
    private void bindOverhead(@NonNull BaseViewHolder helper, BasePlateMultilItemData item) {
        if (null == item) {
            return;
        }
        List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>> list = item.getOverheadData();
        if (null == list || 1 > list.size()) {
            return;
        }
        LinearLayout l = (LinearLayout) helper.getView(R.id.microssm_id_overhead_root);
        // Every message view is removed first because the holder is recycled; without this, each
        // bind would append the messages again.
        l.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>> item2 = list.get(i);
            if (null == item2) {
                continue;
            }

            // Final copies let the click handlers capture the entry and its id.
            final RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>> item3 = item2;

            final int itemId = item2.getId();

            View view = LayoutInflater.from(l.getContext()).inflate(R.layout.microssm_plate_overhead_item_message_layout, l, false);
            TextView tv = (TextView) view.findViewById(R.id.microssm_id_message);

            // Shows the title when it is non-empty, otherwise the content, so an entry with an
            // empty title still shows text.
            tv.setText(item3.getTitle() != null && 1 <= item3.getTitle().length() ? item3.getTitle() : item3.getContent());
            l.addView(view);

            // Wired only after setLongClickEnabled(true). It passes the first image path, or null,
            // and true as the last argument, where the post's more button passes false.
            if (longClickEnabled) {
                final View anchor = view.findViewById(R.id.microssm_id_title_anchor);
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (null != moreClickListener) {
                            MemberUserData user = item3.getMember();
                            if (null == user) {
                                return true;
                            }
                            RecommendImageItemData ii = firstImage(item3.getPics());

                            moreClickListener.onContentItemClick(item3.getForumTagId(), itemId, user.getUid(), user.getNickname(),
                                    null == ii ? null : ii.getPath(), item3.getTitle(), item3.getContent(), anchor, true);
                        }
                        // Returns true even with no listener or member, so the long press is
                        // consumed.
                        return true;
                    }
                });
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    { if(!NetworkCheck.isClickAllowed(null)) { return; } }
                    AppRouter.openSingleRecommend(itemId, false);
                }
            });
        }
    }

    /**
     * 绑定条目排序
     */
    private void bindSortHeader(@NonNull BaseViewHolder helper, BasePlateMultilItemData item) {
        if (null == item) {
            return;
        }
        View line = helper.getView(R.id.microssm_id_line);
        // When showSortLine is false, GONE removes the line and the space it takes.
        line.setVisibility(this.showSortLine ? View.VISIBLE : View.GONE);
        TextView sort = (TextView) helper.getView(R.id.microssm_id_plate_sort_name);
        sort.setText(item.getMessageStringId());
        final PlateSortArrowView arrow = (PlateSortArrowView) helper.getView(R.id.microssm_id_plate_sort_arrow);
        // The arrow is reset on every bind, so binding the row again discards any toggled state.
        arrow.resetArrow();
        helper.getView(R.id.microssm_id_plate_sort_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                { if(!NetworkCheck.isClickAllowed(null)) { return; } }
                // The listener is called only when toggle returns true.
                if (arrow.toggle()) {
                    if (null != moreClickListener) {
                        moreClickListener.onContentSortClick(view, arrow);
                    }
                }
            }
        });
    }

    /**
     * Fills the nested three-column grid for posts with more than one image. The first bind
     * creates the layout manager and an ImageGridAdapter; later binds hand the new list to
     * setItems on the existing adapter. A null view or an empty list leaves the grid as it was.
     */
    private void bindImageGrid(RecyclerView recyclerView, List<RecommendImageItemData> iamges) {
        if (null == recyclerView || null == iamges || 1 > iamges.size()) {
            return;
        }
        /** 如果子view已存在，就更新 */
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (null == layoutManager || null == adapter) {
            GridLayoutManager lm = new GridLayoutManager(recyclerView.getContext(), 3);
            lm.setOrientation(GridLayoutManager.VERTICAL);
            lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });
            recyclerView.setLayoutManager(lm);
            recyclerView.setAdapter(new ImageGridAdapter(iamges));
        }
        else {
            if (adapter instanceof ImageGridAdapter) {
                ((ImageGridAdapter)adapter).setItems(iamges);
            }
        }
    }

    /**
     * Sizes and loads the single image of a post. visible is true only when the post has exactly
     * one image. The top gap and the image follow visible, the long-image tip starts hidden, and
     * the method returns before sizing when the first image lacks a positive width and height.
     */
    private void bindSingleImage(final int format, final int itemId, View topInterval,
                                 final SimpleDraweeView simpleDraweeView, View longTips,
                                 boolean visible, final List<RecommendImageItemData> iamges) {
        if (null == simpleDraweeView || 0 == screenWidth || null == topInterval || null == longTips) {
            return;
        }
        topInterval.setVisibility(visible ? View.VISIBLE : View.GONE);
        simpleDraweeView.setVisibility(visible ? View.VISIBLE : View.GONE);
        longTips.setVisibility(View.GONE);

        if (null == iamges || 1 > iamges.size()) {
            return;
        }
        final RecommendImageItemData i  = iamges.get(0);
        if (null == i || 0 >= i.getWidth() || 0 >= i.getHeight()) {
            return;
        }

        // A hidden image drops its click handler, so a recycled view does not keep the handler
        // from an earlier post.
        if (false == visible) {
            simpleDraweeView.setOnClickListener(null);
            return;
        }
        float ratio = i.getWidth() * 1.0f / i.getHeight();

        // The bounds come from the screen width. For 1080 pixels, maxHeight is 639, minHeight 270
        // and minWidth 209. maxWidth is the width less four default paddings, which would be 1032
        // if that padding were 12 pixels.
        int maxHeight = (int)(screenWidth / 1.69014f);
        int maxWidth = screenWidth;
        maxWidth -= simpleDraweeView.getResources().getDimensionPixelSize(R.dimen.microssm_default_padding) * 4;

        int minHeight = screenWidth / 4;
        int minWidth = (int)(screenWidth / 5.15f);

        // height is the image height at full maxWidth, and width is the image width at full
        // maxHeight. Whichever one overflows is clamped, with width checked first. Using the
        // bounds above, a 1000x2000 image (ratio 0.5) gives height 2064 and width 319, so height
        // is clamped to 639.
        int height = (int)(maxWidth / ratio);
        int width = (int)(maxHeight * ratio);
        if (width > maxWidth) {
            width = maxWidth;
        }
        else if (height > maxHeight) {
            height = maxHeight;
        }

        // The minimums are applied next, and the tip below appears when either of them raised a
        // side. A 100x1000 image gives width 63, raised to 209; a 2000x100 image gives height 51,
        // raised to 270.
        int viewHeight = height;
        if (height < minHeight) {
            viewHeight = minHeight;
        }
        else if (height > maxHeight) {
            viewHeight = maxHeight;
        }

        int viewWidth = width;
        if (width < minWidth) {
            viewWidth = minWidth;
        }
        else if (width > maxWidth) {
            viewWidth = maxWidth;
        }

        // The final width over height, passed to setAspectRatio so the drawee keeps the bounded
        // shape.
        float resize = viewWidth * 1.0f / viewHeight;
        // the tip is shown when the image had to be bounded to the allowed size
        longTips.setVisibility( (height != viewHeight || width != viewWidth) ? View.VISIBLE : View.GONE );

        /** 加载图片 */
        String path = firstImagePath(iamges);
        // Requests a low-resolution WebP variant first and then the big WebP variant. Each URL is
        // the path with a size suffix appended, and setOldController lets the view reuse its
        // current controller.
        simpleDraweeView.setController(Fresco.newDraweeControllerBuilder()
                .setLowResImageRequest(ImageRequest.fromUri(Uri.parse(path
                + ImageSizeType.FORMAT_LOW_WEBP.getResizeDescribe())))
                .setImageRequest(ImageRequest.fromUri(Uri.parse(path
                + ImageSizeType.RESIZE_FORMAT_WEBP_BIG.getResizeDescribe()))).setRetainImageOnFailure(true).setTapToRetryEnabled(false)
                .setOldController(simpleDraweeView.getController()).build());

        // The computed pixel size is written into the layout params when the view has them.
        ViewGroup.LayoutParams vl = simpleDraweeView.getLayoutParams();
        if (null != vl) {
            vl.height = viewHeight;
            vl.width = viewWidth;
            simpleDraweeView.setLayoutParams(vl);
        }
        simpleDraweeView.setAspectRatio(resize);

        simpleDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                { if(!NetworkCheck.isClickAllowed(null)) { return; } }
                // Format 2 opens the post itself. Other formats open the image viewer at the first
                // image, with every non-null path.
                if (2 == format) {
                    AppRouter.openSingleRecommend(itemId, false);
                    return;
                }

                ArrayList<String> paths = new ArrayList<String>();
                for (RecommendImageItemData ii : iamges) {
                    if (null != ii && null != ii.getPath()) {
                        paths.add(ii.getPath());
                    }
                }
                if (1 > paths.size()) {
                    return;
                }

                AppRouter.openImageViewerAt(view.getContext(), paths, 0);
            }
        });
    }

    /**
     * 绑定条目推荐
     */
    private void bindRecommendItem(@NonNull BaseViewHolder helper, BasePlateMultilItemData item) {
        if (null == item) {
            return;
        }
        final RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>> listData = item.getListData();
        if (null == listData) {
            return;
        }

        final int itemId = listData.getId();
        final int format = listData.getFormat();
        // Captured once at bind time. The content click below reports this value, while the share
        // click reads the position again when tapped.
        final int position = getDataPosition(helper);

        View interval = helper.getView(R.id.microssm_id_top_interval);
        if (null != interval) {
            // The gap above a post shows only when the entry before it is also type 2, so the
            // first post after a header or another kind of row has no gap.
            interval.setVisibility(isMultiImageItem(position - 1) ? View.VISIBLE : View.GONE);
        }

        // Hidden up front; bindSingleImage shows it again when the post has exactly one image.
        helper.getView(R.id.microssm_id_single_layout).setVisibility(View.GONE);

        final List<RecommendImageItemData> iamges = listData.getPics();
        // More than one image uses the grid and exactly one uses the single image view; with no
        // images both are hidden.
        boolean viGridView = (null != iamges && 1 < iamges.size());
        boolean viSingleView = (null != iamges && 1 == iamges.size());

        boolean viTitle = (null != listData.getTitle() && 0 < listData.getTitle().length());
        boolean viContent = (null != listData.getContent() && 0 < listData.getContent().length());

        RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.microssm_id_recyclerview_iamge_list);
        recyclerView.setVisibility(viGridView ? View.VISIBLE : View.GONE);
        if(viGridView) {
            bindImageGrid(recyclerView, iamges);
        }

        TextView nickname = (TextView) helper.getView(R.id.microssm_id_user_name);
        nickname.setText(nicknameOf(listData.getMember()));
        TextView time = (TextView) helper.getView(R.id.microssm_id_time);
        // getLastUpdate is turned into a string for TimeFormatter, and the result goes into the
        // reply-time string resource.
        time.setText(time.getResources().getString(R.string.microssm_plate_reply, TimeFormatter.format(listData.getLastUpdate() + "")));

        View interval1 = helper.getView(R.id.microssm_id_detail_title_interval);
        interval1.setVisibility(viTitle ? View.VISIBLE : View.GONE);

        View singleLayout = helper.getView(R.id.microssm_id_single_layout);
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) helper.getView(R.id.microssm_id_single_image);
        View longTips = helper.getView(R.id.microssm_id_single_image_long_tips);
        bindSingleImage(format, itemId, singleLayout, simpleDraweeView, longTips, viSingleView, iamges);

        SimpleDraweeView simpleDraweeView1 = (SimpleDraweeView) helper.getView(R.id.microssm_id_recommend_avatar);
        simpleDraweeView1.setImageURI(avatarUrlOf(listData.getMember()));

        simpleDraweeView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                { if(!NetworkCheck.isClickAllowed(null)) { return; } }
                MemberUserData user = listData.getMember();
                if (null == user) {
                    return;
                }
                AppRouter.openPersonalHome(user.getUid(), user.getNickname());
            }
        });

        TextView title = (TextView) helper.getView(R.id.microssm_id_detail_title);
        title.setVisibility(viTitle ? View.VISIBLE : View.GONE);
        title.setText(listData.getTitle());

        TextView content = (TextView)helper.getView(R.id.microssm_id_detail_content);
        content.setVisibility(viContent ? View.VISIBLE : View.GONE);
        content.setText(listData.getContent());
        // Cleared first, so a recycled view whose new post has no content keeps no listener from
        // an earlier post.
        content.setOnClickListener(null);
        if (viContent) {
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != itemClickListener) {
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });
        }

        bindTopicsAndLocation(helper, listData.getTopics(), listData.getLocationId(),
                listData.getLocation(), listData.getId(), listData.getForumId(), listData.getForumName());

        View more = helper.getView(R.id.microssm_id_title_more);

        final View anchor = helper.getView(R.id.microssm_id_title_anchor);

        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != moreClickListener) {
                    MemberUserData user = listData.getMember();
                    if (null == user) {
                        return;
                    }
                    RecommendImageItemData ii = firstImage(iamges);
                    moreClickListener.onContentItemClick(listData.getForumTagId(), itemId, user.getUid(), user.getNickname(),
                            null == ii ? null : ii.getPath(), listData.getTitle(), listData.getContent(),
                            anchor, false);
                }
            }
        });

        // Hides the follow button whenever the post has a member.
        hideFollowButton(helper, listData.getMember());

        FavouriteView favouriteIcon = (FavouriteView) helper.getView(R.id.microssm_fav_icon);
        {
            favouriteIcon.setBiggerAnimator(true);
            favouriteIcon.setIcons(R.drawable.microssm_favourite_checked, R.drawable.microssm_favourite_unchecked_shallow);
            // false sets the starting state without animation; clicks later pass true.
            favouriteIcon.updateState(listData.isLiked() ? FavouriteView.FavouriteState.COLLECTED
                    : FavouriteView.FavouriteState.CANCEL, false);
        }
        TextView favCount = (TextView) helper.getView(R.id.microssm_id_fav_count_message);
        favCount.setText(formatCount(listData.getLikeCount()));

        // The icon and the count text share one handler, so tapping either one toggles the like.
        bindFavouriteClick(favouriteIcon, favouriteIcon, favCount, listData);
        bindFavouriteClick(favCount, favouriteIcon, favCount, listData);

        TextView commentCount = (TextView)helper.getView(R.id.microssm_id_comment_count_message);
        commentCount.setText(formatCount(listData.getCommentCount()));

        helper.getView(R.id.microssm_id_detail_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                { if(!NetworkCheck.isClickAllowed(null)) { return; } }
                AppRouter.openSingleRecommend(itemId, false);
            }
        });

        helper.getView(R.id.microssm_share_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                { if(!NetworkCheck.isClickAllowed(v)) { return; } }
                MemberUserData user = listData.getMember();

                if (null != shareListener && null != user) {
                    List<RecommendImageItemData> imageData = listData.getPics();
                    RecommendImageItemData ii = firstImage(imageData);
                    // The position is read from the holder when tapped, so it reflects moves since
                    // the bind. The image size comes from the first image and is 0 when there is
                    // none.
                    shareListener.onShare(listData.getId(), user.getUid(), getDataPositionOf(helper),
                            user.getAvatar(), listData.getTitle(), listData.getContent(),
                            collectImagePaths(imageData), null == ii ? 0 : ii.getWidth(), null == ii ? 0 : ii.getHeight(), listData.getCreateTime(),
                            user.getNickname());
                }
            }
        });
    }

    /**
     * Returns the first image, or null when the list is null, empty or starts with null.
     */
    private RecommendImageItemData firstImage(List<RecommendImageItemData> imageData) {
        if (null == imageData || 1 > imageData.size()) {
            return null;
        }
        RecommendImageItemData ii = imageData.get(0);
        if (null == ii) {
            return null;
        }
        return ii;
    }

    /**
     * Keeps only non-empty paths, in list order. Null input or an empty list gives null rather
     * than an empty list.
     */
    private ArrayList<String> collectImagePaths(List<RecommendImageItemData> imageData) {
        if (null == imageData || 1 > imageData.size()) {
            return null;
        }
        ArrayList<String> list = new ArrayList<>();
        for (RecommendImageItemData ii : imageData) {
            if (null != ii && null != ii.getPath() && 1 <= ii.getPath().length()) {
                list.add(ii.getPath());
            }
        }
        return list;
    }

    /**
     * Marks each post by userId whose member is not yet followed, and sets the animator flag only
     * for rows whose data position is attached to the window. The whole list is redrawn once if
     * anything changed. Members already followed are skipped, so a repeat call with the same id
     * changes nothing.
     */
    public void markUserFollowed(long userId) {
        if (null == getData() || 1 > getData().size()) {
            return;
        }
        boolean update = false;
        for (int i = 0; i < getData().size(); i++) {
            BasePlateMultilItemData p = getData().get(i);
            if (null == p) {
                continue;
            }
            RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>> r = p.getListData();
            if (null == r) {
                continue;
            }
            MemberUserData u = r.getMember();
            if (null == u) {
                continue;
            }
            if (userId == u.getUid() && false == u.isFollowed()) {
                update = true;
                u.setFollowed(true);
                u.setAnimator(isAttachedPosition(i));
            }
        }
        if (update) {
            notifyDataSetChanged();
        }
    }

    /**
     * Same result as getDataPosition, but a null holder gives 0.
     */
    private int getDataPositionOf(RecyclerView.ViewHolder holder) {
        if (null == holder) {
            return 0;
        }
        return holder.getAdapterPosition() - getHeaderLayoutCount();
    }

    private void addAttachedPosition(RecyclerView.ViewHolder holder) {
        if (null == holder || null == attachedPositions) {
            return;
        }
        int pos = getDataPositionOf(holder);
        // Negative positions come from holders with no adapter position and are not recorded.
        if (0 > pos) {
            return;
        }

        // Keeps positions unique, so a single detach removes the entry.
        if (attachedPositions.contains(pos)) {
            return;
        }
        attachedPositions.add(pos);
    }

    private void removeAttachedPosition(RecyclerView.ViewHolder holder) {
        if (null == holder || null == attachedPositions) {
            return;
        }
        int pos = getDataPositionOf(holder);

        if (0 > pos) {
            return;
        }

        if (attachedPositions.contains(pos)) {
            // The Integer cast selects remove(Object), which deletes the value; remove(int) would
            // delete by index instead.
            attachedPositions.remove((Integer)pos);
        }
    }

    private boolean isAttachedPosition(int pos) {
        if (null == attachedPositions || 1 > attachedPositions.size()) {
            return false;
        }
        return attachedPositions.contains(pos);
    }

    /**
     * Makes the button INVISIBLE, keeping its space, only when a member is present.
     */
    private void hideFollowButton(@NonNull BaseViewHolder helper, MemberUserData user) {
        if (null == user) {
            return;
        }

        FollowButtonView fbv = (FollowButtonView) helper.getView(R.id.microssm_id_follow_btn);
        fbv.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns a path only when the list holds exactly one image. Any exception, such as one from a
     * null first entry, also gives null.
     */
    private String firstImagePath(List<RecommendImageItemData> iamges) {
        try {
            if (null == iamges || 1 != iamges.size()) {
                return null;
            }
            RecommendImageItemData ii  = iamges.get(0);
            return ii.getPath();
        }
        catch(Exception e) {
        }
        return null;
    }

    private void bindFavouriteClick( View touchView, final FavouriteView icon, final TextView count,
                                    final RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>> listData) {
        if (null == touchView || null == icon || listData == null || null == count) {
            return;
        }

        touchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { { if(!NetworkCheck.isClickAllowed(null)) { return; } }
                // Stops before any state changes when needToLogin returns true.
                if (TipsUtil.needToLogin(view.getContext())) {
                    return;
                }
                // add is true when the post is currently liked, so the tap removes the like. For
                // example, a liked post with 10 likes becomes unliked with 9, the count text is
                // updated and the listener is told false.
                boolean add = icon.getState() == FavouriteView.FavouriteState.COLLECTED;
                icon.updateState(add ? FavouriteView.FavouriteState.CANCEL
                        : FavouriteView.FavouriteState.COLLECTED, true);

                listData.setLiked(!add);
                listData.setLikeCount(add ? listData.getLikeCount() - 1
                        : listData.getLikeCount() + 1);
                count.setText(formatCount(listData.getLikeCount()));
                if (null != favouriteClickListener) {
                    favouriteClickListener.onContentFavouriteClick(listData.getId(), !add);
                }
            }
        });
    }

    private void bindTopicsAndLocation(
            @NonNull BaseViewHolder helper,
            List<TopicsItemData<Object>> topicsList,
            int locationId,
            LocationInfo location,
            final int itemId,
            final int forumId,
            final String forumName) {
        // The label row is rebuilt on every bind: the forum label first, then one label per
        // non-null topic, then the location. If none is added, the row is emptied and hidden with
        // GONE.
        CustomStoreLabelLayout cl = (CustomStoreLabelLayout) helper.getView(R.id.microssm_id_topics_layout);
        cl.setVisibility(View.VISIBLE);
        cl.removeAllViews();

        boolean viLabels = false;
        if(null != forumName && 0 < forumName.length()) {
            TextView plate = cl.addLabel(forumName, R.drawable.microssm_plate_icon, Color.WHITE);
            plate.setOnClickListener(new View.OnClickListener() {
                @Override
                        public void onClick(View view) { { if(!NetworkCheck.isClickAllowed(view)) { return; } }
                    AppRouter.openPlateCore(forumId, forumName);
                }
            });
            viLabels = true;
        }

        for (int i = 0; null != topicsList && i < topicsList.size(); i++) {
            final TopicsItemData<Object> data = topicsList.get(i);
            if (null == data) {
                continue;
            }
            TextView topic = cl.addLabel(data.getTitle(), R.drawable.microssm_topic, Color.WHITE);
            if (null != topic) {
                topic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) { { if(!NetworkCheck.isClickAllowed(view)) { return; } }
                        AppRouter.openTopicsMore(data.getTitle(), data.getId());
                    }
                });
            }
            viLabels = true;
        }
        // A location label needs a positive locationId and a non-empty name.
        if (0 < locationId && null != location && null != location.getName() && 0 < location.getName().length()) {
            TextView loc = cl.addLabel(location.getName(), R.drawable.microssm_location_green, Color.WHITE);
            loc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    { if(!NetworkCheck.isClickAllowed(v)) { return; } }
                    AppRouter.openLocationInfo(itemId, locationId, location.getName(), location.getAddress());
                }
            });
            viLabels = true;
        }
        if (!viLabels) {
            cl.removeAllViews();
            cl.setVisibility(View.GONE);
        }
    }

    /**
     * Counts below 1 give an empty string and counts below 10000 give the plain number. Larger
     * counts are divided by 10000 and shown with one decimal and a w suffix: 15000 gives 1.5w and
     * 12345 gives 1.2w. Any exception also gives an empty string.
     */
    private static String formatCount(int count) {
        try {
            if (1 > count) {
                return "";
            }
            else if (10000 > count) {
                return "" + count;
            }
            DecimalFormat df = new DecimalFormat("#.#");
            return df.format(count * 1.0f / 10000.0f) + "w";
        }
        catch (Exception e) {
        }
        return "";
    }

    private String nicknameOf(MemberUserData u) {
        if (u == null) {
            return null;
        }
        return null == u.getNickname() ? null : u.getNickname();
    }

    /**
     * Appends the low-resolution WebP suffix to the avatar URL; a null member or avatar gives
     * null.
     */
    private String avatarUrlOf(MemberUserData u) {
        if (u == null) {
            return null;
        }
        return null == u.getAvatar() ? null : (u.getAvatar() + ImageSizeType.FORMAT_LOW_WEBP.getResizeDescribe());
    }

    /**
     * Scales a value from a 1080-pixel design width to the actual width, truncating the result: 9
     * at 720 pixels gives 6, and any value gives 0 while screenWidth is 0.
     */
    private static int toScreenPixels(float deginW, float screenWidth) {
        return (int) (deginW * 1.0f / 1080.0f * screenWidth);
    }
}
