/*
 * Runs a plate home screen as a chain of presenter requests that feed one scrolling list.
 * refreshData asks for the user's plates, and each result or failure of that step asks for hot
 * plates. The hot-plate callbacks then request the first page of recommended content. buildItems
 * flattens the two plate lists and the content page into typed rows in items, which ContentAdapter
 * displays and later pages extend. The fragment also handles likes, follows and plate favourites
 * through a menu and a share popup, which share the collected flag, collectionIndex and the live
 * popup fields.
 */
package com.meizu.microsocial.plate.page;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.animation.AlphaInAnimation;
import com.lxj.xpopup.core.PopupView;
import com.lxj.xpopup.interfaces.PopupConfig;
import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.microlib.base.MvpBaseFragment;
import com.meizu.microlib.callback.Callback;
import com.meizu.microlib.error.MicroException;
import com.meizu.microlib.ui.manager.CustomLinearLayoutManager;
import com.meizu.microsocial.bean.DeleteContentState;
import com.meizu.microsocial.bean.LikeState;
import com.meizu.microsocial.bean.PlateFollowState;
import com.meizu.microsocial.bean.UserFollowState;
import com.meizu.microsocial.common.AppRouter;
import com.meizu.microsocial.common.DisplayUtil;
import com.meizu.microsocial.common.NetworkCheck;
import com.meizu.microsocial.common.PopupFactory;
import com.meizu.microsocial.common.UserInfoUtil;
import com.meizu.microsocial.data.BasePlateMultilItemData;
import com.meizu.microsocial.data.CommentItemData;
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
import com.meizu.microsocial.interfaces.OnMenuSelectListener;
import com.meizu.microsocial.interfaces.OnRecyclerViewItemClickListener;
import com.meizu.microsocial.interfaces.OnShare;
import com.meizu.microsocial.interfaces.PopupExistence;
import com.meizu.microsocial.plate.ContentAdapter;
import com.meizu.microsocial.ui.CustomRefreshLayout;
import com.meizu.microsocial.ui.MenuPopupWindow;
import com.meizu.microsocial.ui.PlateSortArrowView;
import com.meizu.microsocial.ui.loadmore.LoadMoreView3;
import com.meizu.microssm.R;
import com.meizu.share.ShareDialogs;
import com.meizu.share.action.ShareChannel;
import com.meizu.share.action.ShareTrigger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registered as an ARouter page under this path. The fragment passes itself to ContentAdapter as
 * its listeners and implements the PlateContract view callbacks that the presenter reports into.
 */
@Route(path = "/microssm/plate_home_page")
public class PlateHomeFragment extends MvpBaseFragment implements Callback, ContentItemMoreClickListener,
        OnContentFavouriteClickListener, OnFollowClick, OnRecyclerViewItemClickListener,
        OnShare, PopupExistence, PlateContract.PlateView {

    @Override
    protected BasePresenter createPresenter() {
        // The presenter comes from newPresenter, which returns a new PlatePresenter.
        return newPresenter();
    }
    /**
     * Holds the user's own plates from the mine-plates request and is shown as the type 8 row. It
     * is null after that request fails and after the view is destroyed.
     */
    private List<PlateDetailData<Object, Object>> plateList;
    /**
     * The hot-plate more flag, copied onto the type 7 row. It is separate from hasMoreData, which
     * controls paging of the content list.
     */
    private boolean hasMore;
    /**
     * Holds the hot plates. It is null when the hot list failed, came back empty or held a null
     * entry.
     */
    private List<PlateDetailData<Object, Object>> secondaryPlateList;
    /**
     * Index of the type 8 row in the adapter. updatePlateList removes the row at this index when
     * the user's plates become empty.
     */
    private int loadMorePosition;
    private CustomRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ContentAdapter contentAdapter;
    /**
     * Blocks a second follow request until onFollowed or onFollowFailed re-arms it.
     */
    private boolean canFollow = true;
    /**
     * Paging gate read by the load-more listener and the idle-scroll check. onRecommendLoaded sets
     * it from each page, and a failed first page clears it.
     */
    private boolean hasMoreData = true;

    /**
     * Returns true for a null list and also for an empty list, so callers treat "nothing usable"
     * and "contains a null" the same way.
     */
    private boolean hasNullItem(List<PlateDetailData<Object, Object>> list) {
        if (list == null || 1 > list.size()) {
            return true;
        }
        for (PlateDetailData<Object, Object> item : list) {
            if (item == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * The adapter's row list. ContentAdapter is built on this list, and onItemClick and
     * refreshLikeState index it by adapter position, so it must hold exactly what is on screen.
     */
    private List<BasePlateMultilItemData> items = new ArrayList<>();

    /**
     * Builds the rows to append for one content page. On the first page the rows are, in order:
     * the type 8 mine-plates row, the type 7 hot-plates row, the type 12 divider and then one type
     * 2 row per content item. Later pages produce only type 2 rows.
     */
    private List<BasePlateMultilItemData> buildItems(boolean isFirst, List<RecommendListItemData<List<RecommendImageItemData>,
            MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>> list,
                                                     int rawPayloadTypeLimit) {
        // This local list shadows the items field; the field only grows when the caller passes the
        // result to addData.
        List<BasePlateMultilItemData> items = new ArrayList<>();
        if (isFirst) {
            if ((null != plateList) && (0 < plateList.size())) {
                // The local list is still empty here, so the mine-plates row always lands at index
                // 0.
                loadMorePosition = items.size();
                // setMore compares against the adapter's preview count. With a preview count of 4
                // and 6 plates, 4 < 6 gives true; with 4 plates it gives false.
                items.add(BasePlateMultilItemData.getData()
                        .setPlateList(plateList)
                        .setMore(null != plateList && rawPayloadTypeLimit < plateList.size())
                        .setItemType(8));
            }
        }

        if (isFirst) {
            if ((null != secondaryPlateList) && (0 < secondaryPlateList.size())) {
                items.add(BasePlateMultilItemData.getData()
                        .setPlateList(secondaryPlateList)
                        .setMore(hasMore)
                        .setItemType(7));
            }
        }

        // With no content, the plate rows are returned without the type 12 divider, so a first
        // page can still show plates alone.
        if ((null == list) || (1 > list.size())) {
            return items;
        }

        if (isFirst) {
            items.add(BasePlateMultilItemData.getData()
                    .setItemType(12));
        }

        // Null entries in the page are skipped, so the row count can be smaller than list.size().
        for (int i = 0; i < list.size(); ++i) {
            if (null == list.get(i)) {
                continue;
            }
            items.add(BasePlateMultilItemData.getData()
                    .setListData(list.get(i))
                    .setItemType(2));
        }
        return items;
    }

    @Override
    public void onMineListLoaded(boolean isFirst, boolean force, boolean hasMore, List<PlateDetailData<Object, Object>> list) {
        dataLoaded = true;
        // A forced result only refreshes the mine-plates row in place and does not restart the hot
        // and recommended chain.
        if (force) {
            updatePlateList(list);
            return;
        }
        // Only the first load continues the chain; a non-first, non-forced result is ignored apart
        // from dataLoaded.
        if (isFirst) {
            this.plateList = list;
            ((PlatePresenter) getPresenter()).loadHotPlates();
        }
    }

    @Override
    public void onMineListFailed(boolean isFirst, Throwable e) {
        // A failure still moves the chain on with no user plates, so the hot and recommended
        // sections can load anyway.
        dataLoaded = true;
        if (isFirst) {
            plateList = null;
            ((PlatePresenter) getPresenter()).loadHotPlates();
        }
    }

    private boolean hasPlateData() {
        return null != plateList && 0 < plateList.size();
    }

    /**
     * Updates the already rendered mine-plates row after a forced reload. It returns early if the
     * adapter was never built.
     */
    private void updatePlateList(List<PlateDetailData<Object, Object>> list) {
        if (null == contentAdapter) {
            return;
        }
        boolean hasPlate = hasPlateData();
        // The list is replaced when the new one has entries or when nothing was shown before. For
        // example, if 3 plates were shown and an empty list arrives, the else branch drops
        // plateList and removes row 0.
        if ((null != list && 1 <= list.size()) || !hasPlate) {
            plateList = list;
            contentAdapter.updateMinePlateList(plateList);
        } else {
            plateList = null;
            contentAdapter.remove(loadMorePosition);
        }
    }

    @Override
    public void onRecommendLoaded(boolean isFirst, boolean hasMore, List<RecommendListItemData<List<RecommendImageItemData>,
            MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>> list) {
        // The spinner stops before the null checks, so it stops even when the adapter is missing.
        stopRefreshing();
        this.hasMoreData = hasMore;
        if ((null == items) || (null == contentAdapter)) {
            return;
        }
        // A first page replaces everything. Clearing the shared list first keeps addData from
        // stacking a second set of plate rows.
        if (isFirst) {
            items.clear();
        }
        contentAdapter.addData(buildItems(isFirst, list, contentAdapter.getPreviewCount()));

        // With more pages, paging is switched on and the footer returns to its idle state, ready
        // for the next request.
        if (hasMore) {
            contentAdapter.setEnableLoadMore(true);
            contentAdapter.loadMoreComplete();
        }
        // Without more pages, a later page re-enables paging and then ends it, while a first page
        // passes true to loadMoreEnd, the library flag for hiding the end footer.
        if (!hasMore) {
            if (!isFirst) {
                contentAdapter.setEnableLoadMore(true);
            }
            contentAdapter.loadMoreEnd(isFirst);
        }

        // The empty state appears only when the first page produced no rows at all, meaning no
        // plates and no content.
        if (isFirst && (1 > items.size())) {
            showEmptyState5();
        }
    }

    @Override
    public void onRecommendFailed(boolean isFirst, Throwable e) {
        stopRefreshing();
        // A failed first page shows the error screen only when both plate lists are empty.
        // Otherwise the plates are rendered alone with paging off.
        if (isFirst) {
            if ((null == plateList || 1 > plateList.size())
                    && (null == secondaryPlateList || 1 > secondaryPlateList.size())) {
                showErrorState();
                return;
            }
            if ((null == items) || (null == contentAdapter)) {
                return;
            }
            hasMoreData = false;
            items.clear();
            contentAdapter.setEnableLoadMore(false);
            contentAdapter.addData(buildItems(isFirst, null, contentAdapter.getPreviewCount()));
            contentAdapter.loadMoreEnd(true);
        } else {
            if (null != contentAdapter) {
                contentAdapter.loadMoreFail();
            }
        }
    }

    @Override
    public void onHotListLoaded(boolean hasMore, List<PlateDetailData<Object, Object>> list) {
        // An empty or null-containing hot list is treated like a failure. Both branches then
        // request the first recommended page.
        if (hasNullItem(list)) {
            this.hasMore = false;
            this.secondaryPlateList = null;
        } else {
            this.hasMore = hasMore;
            this.secondaryPlateList = list;
        }
        loadPlates(true);
    }

    @Override
    public void onHotListFailed(Throwable e) {
        hasMore = false;
        secondaryPlateList = null;
        loadPlates(true);
    }

    /**
     * Set once a mine-plates callback arrives and cleared in onDestroyView.
     */
    private boolean dataLoaded;

    /**
     * Created lazily by onComplete and reused afterwards, so removeCallbacks can cancel the
     * pending scroll.
     */
    private Runnable scrollTask;
    /**
     * Set only by startRefreshing and cleared by stopRefreshing. A pull-to-refresh alone does not
     * set it.
     */
    private boolean isRefreshing;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        onUserVisible(isVisibleToUser);
        // The like and delete state is reconciled each time the page becomes visible.
        refreshLikeState(isVisibleToUser);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The menu is dismissed and the pending mine-plates request cancelled when the fragment
        // stops.
        if (null != menuPopup && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
        if (null != getPresenter()) {
            ((PlatePresenter) getPresenter()).cancelMinePlates();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != menuPopup && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
        ShareDialogs.dismissShareView(sharePopup, false);
        // The plate state is reset here, so a recreated view starts the load chain from nothing.
        dataLoaded = false;
        plateList = null;
        if (null != recyclerView) {
            // The pending scroll is cancelled before recyclerView is released, so the runnable
            // never runs against a detached list.
            recyclerView.removeCallbacks(scrollTask);
        }
        recyclerView = null;
        sharePopup = null;
        menuPopup = null;
        menuSelectListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // PlateFollowState is cleared on each resume, and the like and delete state is re-applied
        // if the page is visible.
        PlateFollowState.state().clear();
        onUserVisible(getUserVisibleHint());
        refreshLikeState(getUserVisibleHint());
    }

    /**
     * Subclasses can override this to supply another PlatePresenter; createPresenter uses it.
     */
    protected PlatePresenter newPresenter() {
        return new PlatePresenter();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.microssm_mvp_base_relativelayout_fragment;
    }

    @Override
    public int getDelayedLayoutId() {
        return R.layout.microssm_home_plate_layout;
    }

    @Override
    public void onContentInflated(View view) {
        refreshLayout = (CustomRefreshLayout) view.findViewById(R.id.microssm_id_pullrefresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.microssm_id_recyclerview);
        initRefresh();
        initAdapter();
        // The spinner is shown and the load chain started once the views and adapter exist.
        startRefreshing();
        refreshData();
    }

    @Override
    public void onComplete() {
        // Scrolls the list back to the top, except while a started refresh is running.
        if (null == recyclerView || isRefreshing) {
            return;
        }
        // Any earlier pending scroll is removed before posting, so at most one is queued.
        if (null != scrollTask) {
            recyclerView.removeCallbacks(scrollTask);
        }
        if (null == scrollTask) {
            scrollTask = new Runnable() {
                @Override
                public void run() {
                    // The check runs when the post executes, so a list the user already scrolled
                    // back up is left alone.
                    if (isAtTop()) {
                        return;
                    }
                    recyclerView.smoothScrollToPosition(0);
                }
            };
        }
        recyclerView.post(scrollTask);
    }

    private boolean isAtTop() {
        // True when the list cannot scroll further up, or when there is no list.
        return null == recyclerView || !recyclerView.canScrollVertically(-1);
    }

    /**
     * Re-applies like and delete changes recorded elsewhere to the type 2 rows in items. Other row
     * types are skipped.
     */
    private void refreshLikeState(boolean visible) {
        if (!visible) {
            return;
        }
        if ((null == items) || (1 > items.size())) {
            return;
        }
        // Deletions are collected and removed after the loop, so the list is not changed while it
        // is being indexed.
        List<BasePlateMultilItemData> deleteItems = new ArrayList<>();
        boolean needNotify = false;
        for (int i = 0; i < items.size(); ++i) {
            BasePlateMultilItemData data = items.get(i);
            if ((null == data) || (2 != data.getItemType())) {
                continue;
            }
            RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>> listData = data.getListData();
            if (null == listData) {
                continue;
            }
            if (DeleteContentState.state().isDelete(listData.getId())) {
                deleteItems.add(data);
                needNotify = true;
            }
            // When the recorded like state differs from the row's, the row flips and its count
            // moves by one. For example, liked with 10 likes becomes unliked with 9.
            if (LikeState.state().isChange(listData.getId(), listData.isLiked())) {
                if (listData.isLiked()) {
                    listData.setLiked(false);
                    listData.setLikeCount(listData.getLikeCount() - 1);
                } else {
                    listData.setLiked(true);
                    listData.setLikeCount(listData.getLikeCount() + 1);
                }
                needNotify = true;
            }
        }
        if (0 < deleteItems.size()) {
            items.removeAll(deleteItems);
        }
        // If deletions emptied the list, the empty state is shown and no adapter refresh is done.
        if (1 > items.size()) {
            showEmptyState5();
            return;
        }
        if (needNotify) {
            if (null != contentAdapter) {
                contentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Replaces the list with the error tips and hides the refresh layout. The retry clears the
     * rows and restarts the whole chain.
     */
    private void showErrorState() {
        showTips();
        showLoadErrorState();
        setRefreshVisible(false);
        setTipsClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry proceeds only when NetworkCheck.isClickAllowed returns true for the view.
                // The same rule guards the empty-state retry, the item clicks and the menu.
                if (!NetworkCheck.isClickAllowed(v)) {
                    return;
                }
                if (null != items) {
                    items.clear();
                }
                if (null != contentAdapter) {
                    contentAdapter.notifyDataSetChanged();
                }
                startRefreshing();
                refreshData();
            }
        });
    }

    /**
     * Same retry flow as showErrorState, but it shows the empty state instead of the error state.
     */
    private void showEmptyState5() {
        showTips();
        showEmptyState();
        setRefreshVisible(false);
        setTipsClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkCheck.isClickAllowed(v)) {
                    return;
                }
                if (null != items) {
                    items.clear();
                }
                if (null != contentAdapter) {
                    contentAdapter.notifyDataSetChanged();
                }
                startRefreshing();
                refreshData();
            }
        });
    }

    @Override
    public void onContentFavouriteClick(int id, boolean fav) {
        // The like is recorded in LikeState before the request, which is what refreshLikeState
        // later compares rows against.
        LikeState.state().updateState(id, fav);
        if (fav) {
            ((PlatePresenter) getPresenter()).likeContent(id);
        } else {
            ((PlatePresenter) getPresenter()).unlikeContent(id);
        }
    }

    @Override
    public void onFollowed(long userId) {
        // A follow also re-arms canFollow, updates the shared follow state and marks the user's
        // rows as followed in the adapter.
        canFollow = true;
        UserFollowState.state().update(userId, true);
        if (null != contentAdapter) {
            contentAdapter.markUserFollowed(userId);
        }
    }

    @Override
    public void onFollowFailed(Throwable e) {
        canFollow = true;
        if (getActivity() == null) {
            return;
        }
        // A MicroException with a message is shown as a long toast with its message and error
        // code. Any other error gets a fixed short toast.
        if (e instanceof MicroException && e.getMessage() != null) {
            MicroException microError = (MicroException) e;
            Toast.makeText(getActivity(), getResources().getString(R.string.microssm_error_tips, microError.getMessage(),
                    microError.getErrorCode()), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), "关注失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onUnFollow(long userId) {

    }

    @Override
    public void onFollow(long userId) {
        // While a follow request is in flight, further taps are dropped.
        if (!canFollow) {
            return;
        }
        canFollow = false;
        ((PlatePresenter) getPresenter()).followMember(userId);
    }

    @Override
    public void onContentSortClick(View sortView, PlateSortArrowView arrowView) {

    }

    /**
     * Returns a new list without null or empty strings, or an empty list when the source is null
     * or empty.
     */
    private ArrayList<String> filterNonEmpty(List<String> source) {
        ArrayList<String> items = new ArrayList<>();
        if ((null == source) || (1 > source.size())) {
            return items;
        }
        for (String item : source) {
            if ((null == item) || (1 > item.length())) {
                continue;
            }
            items.add(item);
        }
        return items;
    }

    /**
     * A non-empty title wins. Otherwise the title is "@" followed by a formatted string built from
     * the user name.
     */
    private String buildShareTitle(String userName, String title) {
        if ((null != title) && (0 < title.length())) {
            return title;
        }
        return "@" + getString(R.string.microssm_share_title_format, userName);
    }

    private void updateCollectionAction(boolean preferShowCancel) {
        // The collection item is updated only while the share popup reports isShow() as true.
        if ((null != sharePopup) && sharePopup.isShow()) {
            ShareDialogs.updateShareItem(sharePopup, collectionIndex, preferShowCancel
                    ? ShareChannel.CANCEL_COLLECTION : ShareChannel.COLLECTION);
        }
    }

    @Override
    public void onFavAdded() {
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(getActivity(), "收藏成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFavAddFailed(Throwable e) {
        if (getActivity() == null) {
            return;
        }
        if (e instanceof MicroException && e.getMessage() != null) {
            MicroException microError = (MicroException) e;
            Toast.makeText(getActivity(), getResources().getString(R.string.microssm_error_tips, microError.getMessage(),
                    microError.getErrorCode()), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), "收藏失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFavRemoved() {
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(getActivity(), "取消成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFavRemoveFailed(Throwable e) {
        if (getActivity() == null) {
            return;
        }
        if (e instanceof MicroException && e.getMessage() != null) {
            MicroException microError = (MicroException) e;
            Toast.makeText(getActivity(), getResources().getString(R.string.microssm_error_tips, microError.getMessage(),
                    microError.getErrorCode()), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), "取消收藏失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * preferShowCancel true removes the plate from favourites, and false adds it.
     */
    private void updateFavourite(int plateId, boolean preferShowCancel) {
        if (preferShowCancel) {
            ((PlatePresenter) getPresenter()).unFavPlate(plateId);
        } else {
            ((PlatePresenter) getPresenter()).favPlate(plateId);
        }
    }

    /**
     * Position of COLLECTION in the share popup's channel list. It is set in onShare only when the
     * user is logged in.
     */
    private int collectionIndex;

    /**
     * Stores the favourite result and relabels both the menu's second item and the share popup's
     * collection item to match.
     */
    @Override
    public void scheduleContentLoad(boolean faved) {
        collected = faved;
        setupMenuItems(menuPopup, faved);
        updateCollectionAction(faved);
    }

    @Override
    public void onFavCheckFailed(Throwable e) {
        if (getActivity() == null) {
            return;
        }
        if (e instanceof MicroException && e.getMessage() != null) {
            MicroException microError = (MicroException) e;
            Toast.makeText(getActivity(), getResources().getString(R.string.microssm_error_tips, microError.getMessage(),
                    microError.getErrorCode()), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), "获取收藏状态失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Item 0 is always accusation. Item 1 reads cancel-collection when faved and collection
     * otherwise, which matches how onSelect maps item 1 to updateFavourite.
     */
    private void setupMenuItems(MenuPopupWindow menuPopup, boolean faved) {
        if (null == menuPopup) {
            return;
        }
        menuPopup.setItems(faved ?
                Arrays.asList(getString(R.string.microssm_accusation),
                        getString(R.string.microssm_share_cancel_collection)) :
                Arrays.asList(getString(R.string.microssm_accusation),
                        getString(R.string.microssm_collection))
        );
    }

    @Override
    public void onContentItemClick(int resBgColor, int plateId, long contentId, String iconUrl, String title, String userName,
                                   String resourceIdCopyFrom, View anchorView, boolean fromSender) {
        // The click is checked with no view. A user who is not logged in goes through
        // TipsUtil.needToLogin and no menu is shown.
        if (!NetworkCheck.isClickAllowed(null)) {
            return;
        }
        if (TipsUtil.needToLogin(getActivity())) {
            return;
        }
        showMenu(anchorView, plateId);
    }

    /**
     * The last known favourite state of the plate whose menu is open. It is reset to false in
     * showMenu and updated by scheduleContentLoad.
     */
    private boolean collected;

    private void showMenu(View location, int plateId) {
        Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        // The listener reads collected when an item is tapped, not when the menu is built, so it
        // uses the latest favourite check.
        menuSelectListener = new OnMenuSelectListener() {
            @Override
            public void onSelect(int item) {
                if (!NetworkCheck.isClickAllowed(null)) {
                    return;
                }
                if (0 == item) {
                    Toast.makeText(activity.getApplicationContext(), "即将上线", Toast.LENGTH_SHORT).show();
                } else if (1 == item) {
                    updateFavourite(plateId, collected);
                }
            }
        };
        if (null != menuPopup && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
        // Until the favourite check answers, item 1 is treated as add-to-favourites, matching the
        // default collection label below.
        collected = false;
        menuPopup = PopupFactory.createMenuPopup(activity, new String[]{
                        getString(R.string.microssm_accusation),
                        getString(R.string.microssm_collection)},
                DisplayUtil.getMenuWidth(getActivity())
        );
        // The favourite check starts with the menu, and dismissing the menu cancels it so a late
        // result does not act on a closed menu.
        if (null != menuPopup) {
            ((PlatePresenter) getPresenter()).checkPlateFaved(plateId);
            menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ((PlatePresenter) getPresenter())
                            .cancelFavCheck();
                }
            });
            menuPopup.showMenu(location, menuSelectListener);
        }
    }

    private MenuPopupWindow menuPopup;
    private OnMenuSelectListener menuSelectListener;
    /**
     * The current share popup. onShare dismisses and replaces it, and handleShareAction and
     * updateCollectionAction act on it.
     */
    private PopupView sharePopup;
    /**
     * True between the share popup's onShow and onDismiss. The menu popup does not affect it.
     */
    private boolean popupShowing;

    @Override
    public void onShare(final int plateId, long itemId, int commentNumber, final String textCopyTo, final String title,
                        final String showTipsTo, ArrayList<String> resourceIdCopyFrom, int likeCount, int payloadTypeRangeBegin,
                        long userId, final String hiddenBackToSender) {
        Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        // The first resource is used as the share icon, and a default image string is used when
        // there is none.
        final String shareIcon = (null != resourceIdCopyFrom && 1 <= resourceIdCopyFrom.size())
                ? resourceIdCopyFrom.get(0) : getString(R.string.microssm_default_share_image);

        // Any earlier share popup is dismissed before a new one is built.
        ShareDialogs.dismissShareView(sharePopup, false);
        sharePopup = null;
        List<ShareChannel> shareChannels = new ArrayList<>();
        // Channel order decides collectionIndex. With images and a login the list is CREATE_IMAGE,
        // COPY_LINK, COLLECTION, ACCUSATION, so the index is 2; without images it is 1.
        if (null != resourceIdCopyFrom && 0 < resourceIdCopyFrom.size()) {
            shareChannels.add(ShareChannel.CREATE_IMAGE);
        }
        shareChannels.add(ShareChannel.COPY_LINK);
        if (UserInfoUtil.isLogin()) {
            collectionIndex = shareChannels.size();
            shareChannels.add(ShareChannel.COLLECTION);
        }
        shareChannels.add(ShareChannel.ACCUSATION);
        sharePopup = ShareDialogs.createContentShareView(R.mipmap.microssm_ic_launcher, activity,
                shareChannels, true, false, plateId, buildShareTitle(hiddenBackToSender, title), showTipsTo, shareIcon,
                shareChannel -> handleShareAction(textCopyTo, title, showTipsTo, hiddenBackToSender, userId,
                        resourceIdCopyFrom, plateId, activity, shareChannel),
                new PopupConfig() {
                    @Override
                    public void onCreated() {
                    }

                    @Override
                    public void beforeShow() {
                    }

                    @Override
                    public void onShow() {
                        // popupShowing is what hasPopupDialog reports. It is set here and cleared
                        // in onDismiss().
                        popupShowing = true;
                        // The favourite check runs only for logged-in users, the same case in
                        // which COLLECTION was added, so updateCollectionAction has a valid index.
                        if (UserInfoUtil.isLogin()) {
                            ((PlatePresenter) getPresenter())
                                    .checkPlateFaved(plateId);
                        }
                        ShareDialogs.setDismissOnTouchOutside(sharePopup, true);
                    }

                    @Override
                    public void onDismiss() {
                        // Closing the popup cancels any pending favourite check, and the presenter
                        // is null-checked here.
                        popupShowing = false;
                        if (null != getPresenter()) {
                            ((PlatePresenter) getPresenter())
                                    .cancelFavCheck();
                        }
                    }

                    @Override
                    public boolean onBackPressed() {
                        return false;
                    }
                });
        // A share through an app channel is reported to the presenter for this plate.
        ShareDialogs.setAppClickShareListener2(sharePopup, new ShareTrigger() {
            @Override
            public void tryToShare() {
                ((PlatePresenter) getPresenter())
                        .sharePlate(plateId);
            }
        });
    }

    private void handleShareAction(String textCopyTo, String title, String showTipsTo, String hiddenBackToSender,
                                   long userId, ArrayList<String> resourceIdCopyFrom, int plateId, Activity activity,
                                   ShareChannel shareChannel) {
        // Image sharing replaces the share popup with the QR image view, using only non-empty
        // resource ids, and returns before the final dismiss.
        if (ShareChannel.CREATE_IMAGE == shareChannel) {
            ShareDialogs.dismissShareView(sharePopup, false);
            ShareDialogs.showShareQrImage(sharePopup, textCopyTo, title, showTipsTo, hiddenBackToSender, userId,
                    filterNonEmpty(resourceIdCopyFrom));
            return;
        }
        if (ShareChannel.COPY_LINK == shareChannel) {
            ShareDialogs.copyShareLink(sharePopup);
        }
        if (ShareChannel.COLLECTION == shareChannel) {
            updateFavourite(plateId, false);
        }
        if (ShareChannel.CANCEL_COLLECTION == shareChannel) {
            updateFavourite(plateId, true);
        }
        if (ShareChannel.ACCUSATION == shareChannel) {
            Toast.makeText(activity.getApplicationContext(), "即将上线", Toast.LENGTH_SHORT).show();
        }
        // Every other channel performs its action and then closes the popup.
        ShareDialogs.dismissShareView(sharePopup, true);
    }

    @Override
    public boolean hasPopupDialog() {
        return popupShowing;
    }

    private void onUserVisible(boolean visible) {

    }

    @Override
    public void onItemClick(View view, int position) {
        if (!NetworkCheck.isClickAllowed(null)) {
            return;
        }
        if ((null == items) || (1 > items.size())) {
            return;
        }
        // Positions outside items are ignored. Only type 2 content rows open, and they go to their
        // single-item page.
        if ((0 > position) || (position >= items.size())) {
            return;
        }
        BasePlateMultilItemData data = items.get(position);
        if ((null == data) || (2 != data.getItemType())) {
            return;
        }
        RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>> listData = data.getListData();
        if (null == listData) {
            return;
        }
        AppRouter.openSingleRecommend(listData.getId(), false);
    }

    private void initAdapter() {
        if ((null == recyclerView) || (null == getActivity())) {
            return;
        }
        // The fragment is passed as all four adapter listeners. Both click hooks below route to
        // onItemClick.
        contentAdapter = new ContentAdapter(items, this, this, this, this);
        contentAdapter.setItemClickListener(this);
        contentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PlateHomeFragment.this.onItemClick(view, position);
            }
        });
        contentAdapter.setScreenWidth(DisplayUtil.getScreenWidth(getActivity()));
        contentAdapter.isFirstOnly(true);
        contentAdapter.openLoadAnimation(new AlphaInAnimation());
        contentAdapter.setLoadMoreView(new LoadMoreView3());
        contentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Paging requests stop once a page reported no more data.
                if (!hasMoreData) {
                    return;
                }
                loadPlates(false);
            }
        }, recyclerView);
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Load-more is also triggered when scrolling comes to rest near the end, if
        // DisplayUtil.canLoadMore agrees and more data is expected.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    if (null != contentAdapter) {
                        if (hasMoreData) {
                            if (canLoadMore(PlateHomeFragment.this.recyclerView, newState)) {
                                contentAdapter.notifyLoadMoreToLoading();
                            }
                        }
                    }
                }
            }
        });
        recyclerView.setAdapter(contentAdapter);
        // Paging stays off until the first content page arrives and onRecommendLoaded enables it.
        contentAdapter.setEnableLoadMore(false);
    }

    private boolean canLoadMore(@NonNull RecyclerView recyclerView, int scrollState) {
        return DisplayUtil.canLoadMore(recyclerView, scrollState);
    }

    private void initRefresh() {
        if (null == refreshLayout) {
            return;
        }
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.enableCustomBehavior();
        // A pull gesture restarts the chain. It does not set isRefreshing, so onComplete may still
        // scroll during it.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
    }

    private void loadPlates(boolean isFirst) {
        ((PlatePresenter) getPresenter()).loadRecommendPlates(isFirst);
    }

    private void refreshData() {
        if (null != contentAdapter) {
            // Paging is switched off during a reload, so no page request runs alongside the
            // first-page chain.
            contentAdapter.setEnableLoadMore(false);
        }
        ((PlatePresenter) getPresenter()).loadMinePlates(true, false);
    }

    private void startRefreshing() {
        isRefreshing = true;
        hideTips();
        setRefreshVisible(true);
        // The spinner is set through a post, and the runnable checks refreshLayout for null again.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (null != refreshLayout) {
                    refreshLayout.setRefreshing(true);
                }
            }
        });
    }

    private void setRefreshVisible(boolean visible) {
        if (null != refreshLayout) {
            // INVISIBLE keeps the layout's space. Disabling it also blocks the pull gesture while
            // tips are shown.
            refreshLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            refreshLayout.setEnabled(visible);
        }
    }

    private void stopRefreshing() {
        isRefreshing = false;
        if (null == refreshLayout) {
            return;
        }
        // isRefreshing is cleared first in any case, and setRefreshing(false) is called only when
        // the layout is still spinning.
        if (!refreshLayout.isRefreshing()) {
            return;
        }
        refreshLayout.setRefreshing(false);
    }
}
