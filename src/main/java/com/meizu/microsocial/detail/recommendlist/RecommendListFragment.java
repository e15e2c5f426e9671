package com.meizu.microsocial.detail.recommendlist;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.animation.AlphaInAnimation;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.PopupView;
import com.lxj.xpopup.interfaces.PopupConfig;
import com.lxj.xpopup.util.manager.PopupManager;
import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.microlib.base.MvpBaseFragment;
import com.meizu.microlib.callback.Callback;
import com.meizu.microlib.error.MicroException;
import com.meizu.microlib.ui.manager.CustomLinearLayoutManager;
import com.meizu.microlib.widget.LoadingDialog;
import com.meizu.microsocial.bean.DeleteContentState;
import com.meizu.microsocial.bean.LikeState;
import com.meizu.microsocial.bean.TopicsFollowState;
import com.meizu.microsocial.bean.UserComment;
import com.meizu.microsocial.bean.UserFollowState;
import com.meizu.microsocial.common.AppRouter;
import com.meizu.microsocial.common.DialogClickWrapper;
import com.meizu.microsocial.common.DisplayUtil;
import com.meizu.microsocial.common.NetworkCheck;
import com.meizu.microsocial.common.UserInfoUtil;
import com.meizu.microsocial.data.BaseMultiItemData;
import com.meizu.microsocial.data.CommentItemData;
import com.meizu.microsocial.data.CommentType;
import com.meizu.microsocial.data.LocationInfo;
import com.meizu.microsocial.data.MemberUserData;
import com.meizu.microsocial.data.RecommendImageItemData;
import com.meizu.microsocial.data.RecommendListItemData;
import com.meizu.microsocial.data.TopicsItemData;
import com.meizu.microsocial.exceptions.TipsUtil;
import com.meizu.microsocial.home.main.HomeActivity;
import com.meizu.microsocial.interfaces.OnFastCommentListener;
import com.meizu.microsocial.interfaces.OnFavouriteClickListener;
import com.meizu.microsocial.interfaces.OnFollowClick;
import com.meizu.microsocial.interfaces.OnOpenComment;
import com.meizu.microsocial.interfaces.OnRecyclerViewItemClickListener;
import com.meizu.microsocial.interfaces.OnShare;
import com.meizu.microsocial.interfaces.PopupExistence;
import com.meizu.microsocial.interfaces.SendListener;
import com.meizu.microsocial.test.NetworkState;
import com.meizu.microsocial.ui.AutoFastCommentPopup;
import com.meizu.microsocial.ui.CommentInputPopup;
import com.meizu.microsocial.ui.CustomRefreshLayout;
import com.meizu.microsocial.ui.loadmore.LoadMoreView3;
import com.meizu.share.ShareDialogs;
import com.meizu.share.action.ShareChannel;

import flyme.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/microssm/detailfragment")
public class RecommendListFragment extends MvpBaseFragment implements Callback, RecommendListContract.RecommendView<List<RecommendListItemData<List<RecommendImageItemData>,
        MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>,
        List<TopicsItemData<MemberUserData>>, CommentItemData<MemberUserData>>,
        OnFastCommentListener, OnFavouriteClickListener, OnFollowClick, OnOpenComment, OnRecyclerViewItemClickListener,
        OnShare, PopupExistence, SendListener {

    /**
     * Filled by the ARouter injector in onCreate and sent to the presenter as the key of the list
     * to load.
     */
    @Autowired(name = "id")
    public int recommendId;
    /**
     * Sent only with AI recommend page requests in loadData.
     */
    @Autowired(name = "scene_id")
    public String sceneId;
    /**
     * Selects the feed-plus-followed-topics path in loadData, gates that load on login, and lets
     * the sync methods clear the shared follow and comment stores.
     */
    @Autowired(name = "ishome")
    public boolean isHome;
    /**
     * Recommend mode: hasMore from showRecommendList is ignored, the first shown page at once asks
     * for the next one, and pages after the first come from the AI list.
     */
    @Autowired(name = "recommend")
    public boolean isRecommend;
    /**
     * Set when a home page arrives in showFeedList. Cleared on a home refresh and on a load
     * failure.
     */
    public boolean isDataLoaded;

    private CustomRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private RecommendListAdapter mAdapter;
    /**
     * Rows of the home feed's first page, held until the followed-topics answer arrives and then
     * added to the adapter in one step.
     */
    private List<BaseMultiItemData> mPendingItems = new ArrayList<>();
    /**
     * The list handed to the adapter constructor; onItemClick and syncFollowState index it
     * directly.
     */
    private List<BaseMultiItemData> mItems = new ArrayList<>();
    /**
     * Set by every refresh in loadData. While it is set, showFollowList, onFollowListFailed and
     * onFeedListFailed treat their answer as part of the first page.
     */
    private boolean isFirstLoad;
    /**
     * Lets onDataShown request an extra page only once per instance.
     */
    private boolean isFirstShow = true;
    /**
     * Screen-Y bounds of the list, measured in initListPosition and passed to the adapter for its
     * visibility and exposure checks; both stay 0 until that runs.
     */
    private int listTop, listBottom;
    /**
     * Guards against overlapping follow requests. Cleared in onFollow, and restored on follow
     * success, on onMemberFollowFailed and on every refresh.
     */
    private boolean followFinish = true;
    /**
     * The delete confirmation dialog; showDeleteDialog dismisses an earlier one before it builds a
     * new one.
     */
    private AlertDialog mAlertDialog;
    /**
     * Incremented for each non-empty auto-comment batch and decremented whenever the fast-comment
     * popup shows; a non-zero value in onDestroyView removes the last pooled comment.
     */
    private int curPageNum;
    /**
     * Unsent comment text keyed by position, shared with every CommentInputPopup and trimmed by
     * removeDraft when a reply succeeds.
     */
    private SparseArray<String> mCommentDrafts = new SparseArray<>();
    private PopupView sharePopupView;
    /**
     * Post id of the last opened share menu, used by refreshAfterShare.
     */
    private int pendingShareId;
    /**
     * Index of the COLLECTION entry in the current share menu; updateCollectionState rewrites that
     * slot when the favourite check answers.
     */
    private int collectionMenuIndex;
    /**
     * Whether another page is expected. The scroll listener reads it before it triggers load-more,
     * and each pull or delayed refresh resets it to false.
     */
    private boolean hasMore;
    /**
     * Stays false until showAIRecommendList runs. Until then a load-more failure ends paging instead of
     * offering a retry.
     */
    private boolean hasLoaded;
    /**
     * Whether the followed-topics header has entries. Together with the adapter's own data, it
     * decides when the empty state is shown.
     */
    private boolean hasDatas;
    private PopupView commentPopupView;
    private PopupView fastCommentPopupView;
    private LoadingDialog loadingDialog;
    /**
     * Mirrors the spinner started by showRefreshing; onComplete does nothing while it is set.
     */
    private boolean isRefreshing;
    /**
     * Set once a non-empty recommend answer has been shown. After that, empty answers and failures
     * go to the adapter footer instead of the full-screen tips, and loadData switches recommend
     * mode to the AI list.
     */
    private boolean hasShowData;
    /**
     * scheduleExposure does nothing until a page with posts has arrived.
     */
    private boolean hasContent;
    private Runnable locationRunnable;
    private Runnable exposureCheckRunnable;
    private Runnable scrollToTopRunnable;
    private Runnable delayedExposureRunnable;
    private Runnable mPendingRefreshTimer;
    /**
     * Only refreshWhenVisible assigns it, and only to true, so the visibility-driven home load
     * runs at most once per instance.
     */
    private boolean mAutoRefreshPending;
    /**
     * Set by a feed answer or failure and cleared by some tip taps; while it is false,
     * refreshWhenVisible may start a home load.
     */
    private boolean mInitialDataReady;
    /**
     * Set when onComplete has to scroll up first; the next idle scroll state then starts the
     * refresh, and a user drag cancels it.
     */
    private boolean mTopListScheduled;
    /**
     * Set in onStop and cleared in onResume; while it is set, scheduleExposure posts nothing.
     */
    private boolean isHidden;
    /**
     * Set while the delayed refresh timer is pending, so that cancelRefreshDelayed(true) knows the
     * spinner belongs to that timer.
     */
    private boolean refreshScheduled;
    /**
     * Kept by the comment, fast-comment and share popups' show and dismiss hooks and reported by
     * hasPopupDialog.
     */
    private boolean popupShowing;
    /**
     * Position of the post whose share menu was opened last. showContentDeleted uses it to remove that
     * post's pair of rows.
     */
    private int itemClickPosition;
    /**
     * Set when the delete dialog opens and cleared when a delete request is sent, so that a plain
     * dismissal restarts exposure checks.
     */
    private boolean deleteDialogShowing;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter, which is protected, so a subclass can supply another
        // presenter.
        return newPresenter();
    }

    protected RecommendListPresenter newPresenter() {
        return new RecommendListPresenter();
    }

    /**
     * Handles answers on the non-home path: a first empty answer shows a full-screen tip, and any
     * other answer adds rows and updates the load-more footer.
     */
    @Override
    public void showRecommendList(List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>> datas, boolean isFirst, boolean hasMore) {
        // In recommend mode paging is driven by showAIRecommendList, so this answer's hasMore is
        // dropped.
        if (!isRecommend) {
            this.hasMore = hasMore;
        }
        hideRefreshing();
        // Pull-to-refresh is switched off as soon as any answer arrives on this path.
        disableRefresh();
        // An empty or null answer before anything has been shown hides the list and shows the
        // empty tip. Its tap handler reloads only when NetworkCheck.isClickAllowed returns true.
        if (!hasShowData && (datas == null || 1 > datas.size())) {
            if (mRefreshLayout != null) {
                mRefreshLayout.setVisibility(View.INVISIBLE);
            }
            showTips();
            showEmptyState();
            setTipsClickListener(v -> {
                if (NetworkCheck.isClickAllowed(v)) {
                    if (mRefreshLayout != null) {
                        mRefreshLayout.setVisibility(View.VISIBLE);
                        showRefreshing();
                    }
                    hideTips();
                    loadData(true);
                }
            });
            return;
        } else {
            hasShowData = true;
        }
        // hasContent gates exposure checks, so it turns on with the first non-empty page and never
        // turns off here.
        if (!hasContent) {
            if (datas != null && datas.size() > 0) {
                hasContent = true;
            }
        }
        if (isFirst) {
            // mItems is cleared before the first page is added, so a refresh replaces the rows
            // instead of adding to them.
            mItems.clear();
            mAdapter.addData(buildItems(datas));
            if (hasMore && !isRecommend) {
                mAdapter.loadMoreComplete();
            }
            // With no more pages, the first page passes true to hide the end footer, and later
            // pages pass false to show it.
            if (!hasMore && !isRecommend) {
                mAdapter.loadMoreEnd(true);
            }
            onDataShown();

        } else {
            mAdapter.addData(buildItems(datas));
            if (hasMore && !isRecommend) {
                mAdapter.loadMoreComplete();
            }
            if (!hasMore && !isRecommend) {
                mAdapter.loadMoreEnd(false);
            }
            onDataShown();
        }

    }

    @Override
    public void onFeedListEnd() {
        if (mAdapter != null) {
            mAdapter.loadMoreEnd(true);
        }
    }

    @Override
    public void showAIRecommendList(List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>> datas) {
        if (mAdapter != null && mItems != null) {
            hasLoaded = true;
            hasMore = datas != null && datas.size() > 0;
            mAdapter.addData(buildItems(datas));
            if (hasMore) {
                mAdapter.loadMoreComplete();
            }
            if (!hasMore) {
                // Fewer than three rows means at most one post (two rows per post). In that case
                // true hides the end footer, while for example four rows from two posts pass false
                // and show it.
                mAdapter.loadMoreEnd(3 <= mItems.size() ? false : true);
            }
            scheduleExposure();
        }
    }

    /**
     * Wraps the original data object as a type-2 row, so comment merges in mergeComments change
     * the post that the server returned.
     */
    private BaseMultiItemData buildCommentItem(@NonNull RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>,LocationInfo,List<TopicsItemData<Object>>>  data){
       return BaseMultiItemData.getBaseData().setRecommendDetailListData(data).setItemType(2);
    }
    /**
     * Builds a new type-1 row that carries only the fields copied below, without comments; the
     * creation time is kept only outside recommend mode.
     */
    private BaseMultiItemData buildPostItem(@NonNull RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>,LocationInfo,List<TopicsItemData<Object>>>  data){
        RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>,LocationInfo,List<TopicsItemData<Object>>> recommendListItemData = new RecommendListItemData<>();
        recommendListItemData.setId(data.getId());
        recommendListItemData.setUid(data.getUid());
        recommendListItemData.setPics(data.getPics());
        recommendListItemData.setMember(data.getMember());
        recommendListItemData.setTraceId(data.getTraceId());
        recommendListItemData.setTraceInfo(data.getTraceInfo());
        recommendListItemData.setItemType(data.getItemType());
        recommendListItemData.setTitle(data.getTitle());
        recommendListItemData.setContent(data.getContent());
        if(!isRecommend){
            recommendListItemData.setCreateTime(data.getCreateTime());
        }
        return BaseMultiItemData.getBaseData().setRecommendDetailListData(recommendListItemData).setItemType(1);

    }
    // every post becomes two rows: the post itself and its comment block
    private List<BaseMultiItemData> buildItems(List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>,LocationInfo,List<TopicsItemData<Object>>>> datas) {
        // A null list yields no rows, and null entries are skipped: [a, null, b] gives four rows,
        // a's pair followed by b's pair.
        int size = datas != null ? datas.size() : 0;
        List<BaseMultiItemData> datas2 = new ArrayList<>();
        for (int j = 0; j < size; j++) {
            if (datas.get(j) != null) {
                datas2.add(buildPostItem(datas.get(j)));
                datas2.add(buildCommentItem(datas.get(j)));
            }
        }
        return datas2;
    }
    @Override
    public void showAutoComments(List datas) {
        if (datas != null && datas.size() > 0) {
            curPageNum++;
        }
        AutoCommentPool.getInstance().addComment(datas);
    }

    @Override
    public void toComment(int id, int position, boolean showInput) {
        if (!NetworkCheck.isClickAllowed(null)) {
            return;
        }
        AppRouter.openComment(id, showInput);
    }

    @Override
    public void showFollowList(List<TopicsItemData<MemberUserData>> datas, boolean isFirst, boolean hasMore) {
        if (mItems == null) {
            return;
        }
        if (isFirstLoad) {
            hideRefreshing();
            // No pending feed rows and no followed topics: the no-concern tip is shown, and its
            // tap reloads and also asks HomeActivity to refresh its tab.
            if (1 > mPendingItems.size() && (datas == null || 1 > datas.size())) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setVisibility(View.INVISIBLE);
                }
                showTips();
                showNoConcernState();
                setTipsClickListener(v -> {
                    if (NetworkCheck.isClickAllowed(v)) {
                        mInitialDataReady = false;
                        if (mRefreshLayout != null) {
                            mRefreshLayout.setVisibility(View.VISIBLE);
                            showRefreshing();
                        }
                        hideTips();
                        loadData(true);
                        showHomeTab();
                    }
                });
                return;
            } else {
                // The topics header is set before the buffered rows are added; hasMore here is the
                // value that showFeedList stored.
                hasDatas = datas != null && datas.size() > 0;
                mAdapter.showTopicsHeader(datas);
                mItems.clear();
                isFirstLoad = false;
                mAdapter.addData(mPendingItems);
                if (this.hasMore) {
                    mAdapter.loadMoreComplete();
                }
                if (!this.hasMore) {
                    mAdapter.loadMoreEnd(true);
                }
                onDataShown();
            }
        } else {
            // A later topic reload only replaces the header; the empty state appears when neither
            // posts nor topics remain.
            hasDatas = datas != null && datas.size() > 0;
            mAdapter.showTopicsHeader(datas);
            isFirstLoad = false;
            onDataShown();
            if (!mAdapter.hasData() && !hasDatas) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setVisibility(View.INVISIBLE);
                }
                showTips();
                showEmptyState();
                setTipsClickListener(v -> {
                    if (NetworkCheck.isClickAllowed(v)) {
                        if (isHome) {
                            mInitialDataReady = false;
                        }
                        if (mRefreshLayout != null) {
                            mRefreshLayout.setVisibility(View.VISIBLE);
                            showRefreshing();
                        }
                        hideTips();
                        loadData(true);
                    }
                });
                return;
            }
        }
    }

    @Override
    public void onFollowListFailed(Throwable error) {
        if (isFirstLoad && mAdapter != null && mItems != null) {
            hideRefreshing();
            if (1 > mPendingItems.size()) {
                isFirstLoad = false;
                if (mRefreshLayout != null) {
                    mRefreshLayout.setVisibility(View.INVISIBLE);
                }
                showTips();
                showError(error);
                setTipsClickListener(v -> {
                    if (NetworkCheck.isClickAllowed(v)) {
                        mInitialDataReady = false;
                        if (mRefreshLayout != null) {
                            mRefreshLayout.setVisibility(View.VISIBLE);
                            showRefreshing();
                        }
                        hideTips();
                        loadData(true);
                    }
                });
                return;
            }
            mItems.clear();
            mAdapter.addData(mPendingItems);
            if (hasMore) {
                mAdapter.loadMoreComplete();
            }
            if (!hasMore) {
                mAdapter.loadMoreEnd(true);
            }
            scheduleExposure();
            isFirstLoad = false;
        }
    }

    @Override
    public void showFeedList(List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>,LocationInfo,List<TopicsItemData<Object>>>> datas, boolean hasMore, boolean isFirst) {
        this.hasMore = hasMore;
        isDataLoaded = true;
        mInitialDataReady = true;
        if (isFirst) {
            mPendingItems.clear();
            if (datas != null && datas.size() > 0) {
                hasContent = true;
                mPendingItems.addAll(buildItems(datas));

            }
            ((RecommendListPresenter) getPresenter()).loadFollowList(UserInfoUtil.getUid(), true);

        } else {
            // Later pages go straight into the adapter and update the load-more footer.
            mAdapter.addData(buildItems(datas));
            if (hasMore) {
                mAdapter.loadMoreComplete();
            }
            if (!hasMore) {
                mAdapter.loadMoreEnd(false);
            }
            scheduleExposure();
        }
    }

    @Override
    public void showMemberFollowed(long toUid) {
        followFinish = true;
        UserFollowState.state().update(toUid, true);
        Toast.makeText(getActivity(), "关注成功", Toast.LENGTH_SHORT).show();
        if (mAdapter != null) {
            mAdapter.updateFollowState(toUid);
        }
    }

    @Override
    public void showContentDeleted(int id) {
        dismissLoadingToast();
        DeleteContentState.state().add(id);
        if (mAdapter != null) {
            mAdapter.removePairItems(id, itemClickPosition);
        }
        if (mAdapter == null) {
            return;
        }
        if (!mAdapter.hasData() && !hasDatas) {
            if (mRefreshLayout != null) {
                mRefreshLayout.setVisibility(View.INVISIBLE);
            }
            showTips();
            showEmptyState();
            setTipsClickListener(v -> {
                if (NetworkCheck.isClickAllowed(v)) {
                    if (isHome) {
                        mInitialDataReady = false;
                    }
                    // For a non-home list, hasShowData is reset so that an empty reload shows the
                    // full-screen tip again.
                    if (!isHome) {
                        hasShowData = false;
                    }
                    if (mRefreshLayout != null) {
                        mRefreshLayout.setVisibility(View.VISIBLE);
                        showRefreshing();
                    }
                    hideTips();
                    loadData(true);
                }
            });
            return;
        }
    }


    @Override
    public void onFavAdded() {
        Toast.makeText(getActivity(), "收藏成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFavRemoved() {
        Toast.makeText(getActivity(), "取消成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRecommendListEnd() {
        if (mAdapter != null) {
            mAdapter.loadMoreEnd(true);
        }
    }

    @Override
    public void showFaved(boolean shouldHighlight) {
        updateCollectionState(shouldHighlight);
    }

    private void updateCollectionState(boolean shouldHighlight) {
        // Rewrites the slot at collectionMenuIndex so that the menu offers cancelling when the
        // post is already a favourite and collecting otherwise.
        if (shouldHighlight) {
            ShareDialogs.updateShareItem(sharePopupView, collectionMenuIndex, ShareChannel.CANCEL_COLLECTION);
        } else {
            ShareDialogs.updateShareItem(sharePopupView, collectionMenuIndex, ShareChannel.COLLECTION);
        }
    }

    @Override
    public void onFeedListFailed(Throwable error) {
        mInitialDataReady = true;
        isDataLoaded = false;
        if (isFirstLoad) {
            mItems.clear();
            ((RecommendListPresenter) getPresenter()).loadFollowList(UserInfoUtil.getUid(), true);
        } else {
            if (mAdapter != null) {
                mAdapter.loadMoreFail();
            }
        }
    }

    @Override
    public void onAIRecommendFailed(Throwable error) {
        // A load-more failure before showAIRecommendList has run ends paging and hides the footer.
        if (!hasLoaded) {
            if (mAdapter != null) {
                hasMore = false;
                mAdapter.loadMoreEnd(true);
                return;
            }
        }
        if (mAdapter != null) {
            mAdapter.loadMoreFail();
        }
    }


    @Override
    public void onRefreshFailed(Throwable error) {
    }

    @Override
    public void onRecommendListFailed(Throwable error) {
        hideRefreshing();
        if (!hasShowData) {
            if (mRefreshLayout != null) {
                mRefreshLayout.setVisibility(View.INVISIBLE);
            }
            showTips();
            showError(error);
            setTipsClickListener(v -> {
                if (NetworkCheck.isClickAllowed(v)) {
                    if (mRefreshLayout != null) {
                        mRefreshLayout.setVisibility(View.VISIBLE);
                        showRefreshing();
                    }
                    hideTips();
                    loadData(true);
                }
            });
            return;
        }
        if (mAdapter != null) {
            mAdapter.loadMoreFail();
        }
    }

    @Override
    public void onCommentAddFailed(Throwable error) {
        dismissLoadingToast();
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (error instanceof MicroException && error.getMessage() != null) {
            MicroException e = (MicroException) error;
            Toast.makeText(activity, getResources().getString(com.meizu.microssm.R.string.microssm_error_tips, error.getMessage(), e.getErrorCode()), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, com.meizu.microssm.R.string.microssm_comment_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onUnFollow(long toUid) {

    }

    @Override
    public void onUnlikeFailed(Throwable error) {
        if (error instanceof MicroException && error.getMessage() != null) {
            MicroException e = (MicroException) error;
            Toast.makeText(getActivity(), getResources().getString(com.meizu.microssm.R.string.microssm_error_tips, error.getMessage(), e.getErrorCode()), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), "收藏失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFavRemoveFailed(Throwable error) {
        if (error instanceof MicroException && error.getMessage() != null) {
            MicroException e = (MicroException) error;
            Toast.makeText(getActivity(), getResources().getString(com.meizu.microssm.R.string.microssm_error_tips, error.getMessage(), e.getErrorCode()), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), "取消收藏失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFavCheckFailed(Throwable error) {
        if (error instanceof MicroException && error.getMessage() != null) {
            MicroException e = (MicroException) error;
            Toast.makeText(getActivity(), getResources().getString(com.meizu.microssm.R.string.microssm_error_tips, error.getMessage(), e.getErrorCode()), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), "获取收藏状态失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDeleteFailed(Throwable error) {
        dismissLoadingToast();
        if (error instanceof MicroException && error.getMessage() != null) {
            MicroException e = (MicroException) error;
            Toast.makeText(getActivity(), getResources().getString(com.meizu.microssm.R.string.microssm_error_tips, error.getMessage(), e.getErrorCode()), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), "删除帖子失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onMemberFollowFailed(Throwable error) {
        followFinish = true;
        if (error instanceof MicroException && error.getMessage() != null) {
            MicroException e = (MicroException) error;
            Toast.makeText(getActivity(), getResources().getString(com.meizu.microssm.R.string.microssm_error_tips, error.getMessage(), e.getErrorCode()), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), "关注失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFollowListEnd() {
    }

    @Override
    public void onAutoCommentsLoadFailed(Throwable error) {

    }

    @Override
    public void onMoreFailed(Throwable error) {
    }

    @Override
    public void showLiked() {
    }

    @Override
    public void showUnliked() {
    }

    @Override
    public void onLikeAddFailed(Throwable error) {
        onFavRemoveFailed(error); // the same toast: the server's error
    }

    @Override
    public void onFavFailed(Throwable error) {
        onUnlikeFailed(error); // the same toasts: the server's error, else "collect failed"
    }

    @Override
    public void clearInput() {
    }

    @Override
    public void hideKeyboard() {
    }

    @Override
    public void onContentInflated(View contentView) {
        XPopup.setAnimationDuration(300);
        DeleteContentState.state().clear();

        bindTipsViews(contentView);
    }

    @Override
    public int getDelayedLayoutId() {
        return com.meizu.microssm.R.layout.microssm_detail_fragment_layout;
    }

    @Override
    public int getContentLayoutId() {
        return com.meizu.microssm.R.layout.microssm_mvp_base_relativelayout_fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        refreshWhenVisible(isVisibleToUser);
        syncCommentState(isVisibleToUser);
        syncTopicFollow(isVisibleToUser);
        syncFollowState(isVisibleToUser);
        if (mAdapter != null && !isVisibleToUser) {
            mAdapter.clearExposureRecords();
        }
        if (!isVisibleToUser) {
            cancelRefreshDelayed(true);
            cancelExposure();
        }
        if (isVisibleToUser) {
            scheduleExposure();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isHidden = false;
        syncCommentState(getUserVisibleHint());
        refreshWhenVisible(getUserVisibleHint());
        syncTopicFollow(getUserVisibleHint());
        syncFollowState(getUserVisibleHint());
        if (getUserVisibleHint()) {
            scheduleExposure();
        }
        if (!AutoCommentPool.getInstance().hasComments()) {
            ((RecommendListPresenter) getPresenter()).loadAutoComments();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        cancelRefreshDelayed(true);
        if (mAdapter != null) {
            mAdapter.clearExposureRecords();
        }
        isHidden = true;
        cancelExposure();
    }

    // home tab loads its feed only once it becomes visible to a logged-in user
    private void refreshWhenVisible(boolean isVisibleToUser) {
        // mRefreshLayout is null until bindTipsViews runs, so a visibility change before inflation
        // loads nothing.
        if (isHome && !mInitialDataReady && isVisibleToUser && mRefreshLayout != null) {
            if (UserInfoUtil.isLogin()) {
                if (!mAutoRefreshPending) {
                    mAutoRefreshPending = true;
                    hideTips();
                    mRefreshLayout.setVisibility(View.VISIBLE);
                    showRefreshing();
                    loadData(true);
                }
            }
        }
    }

    private void syncFollowState(boolean mustUpdate) {
        // Applies follow changes made elsewhere to the post rows; mustUpdate is the current
        // visibility.
        if (!mustUpdate) {
            return;
        }
        if (mItems == null || 1 > mItems.size() || mAdapter == null) {
            return;
        }
        if (!UserFollowState.state().hasChange()) {
            return;
        }
        boolean needNotify = false;
        for (int i = 0; i < mItems.size(); i++) {
            BaseMultiItemData itemData = mItems.get(i);
            if (itemData == null) {
                continue;
            }
            RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>> data = itemData.getRecommendDetailListData();
            if (data == null) {
                continue;
            }
            // Only type-1 rows are checked. If UserFollowState reports a change for the member's
            // uid against the current flag, the flag is flipped, for example from followed to not
            // followed.
            if (1 == itemData.getItemType()) {
                MemberUserData userData = data.getMember();
                if (userData == null) {
                    continue;
                }
                if (UserFollowState.state().isChange(userData.getUid(), userData.isFollowed())) {
                    userData.setFollowed(!userData.isFollowed());
                    needNotify = true;
                }
            }
        }
        // Only the home list clears the shared store after applying it; other lists leave it for
        // the next reader.
        if (isHome) {
            UserFollowState.state().clear();
        }
        if (needNotify) {
            mAdapter.notifyDataChangedSafely();
        }
    }


    private void syncTopicFollow(boolean mustUpdate) {
        // Home only. It applies topic follow changes made elsewhere, either by a local removal or
        // by a reload of the followed topics.
        if (!isHome) {
            return;
        }
        if (!mustUpdate) {
            return;
        }
        if (mAdapter == null) {
            return;
        }
        if (hasDatas) {
            List<TopicsItemData<MemberUserData>> topicsItemDataList = mAdapter.getTopics();
            if (topicsItemDataList == null) {
                return;
            }
            // Counts topics whose TopicsFollowState entry reports a change against a followed
            // state, keeping the last such index. With three topics and only index 1 changed, that
            // topic is removed here; with two changed, the code falls through to a full reload.
            int total = 0;
            int position = 0;
            for (int i = 0; i < topicsItemDataList.size(); i++) {
                TopicsItemData<MemberUserData> topicsItemData = topicsItemDataList.get(i);
                if (topicsItemData != null && TopicsFollowState.state().isChange(topicsItemData.getId(), true)) {
                    total++;
                    position = i;
                }
            }
            // a single unfollowed topic is removed locally instead of reloading the list
            if (1 == total && position < topicsItemDataList.size()) {
                topicsItemDataList.remove(position);
                mAdapter.showTopicsHeader(topicsItemDataList);
                hasDatas = mAdapter.hasTopics();
                if (!mAdapter.hasData() && !hasDatas) {
                    if (mRefreshLayout != null) {
                        mRefreshLayout.setVisibility(View.INVISIBLE);
                    }
                    showTips();
                    showEmptyState();
                    setTipsClickListener(v -> {
                        if (NetworkCheck.isClickAllowed(v)) {
                            if (isHome) {
                                mInitialDataReady = false;
                            }
                            if (mRefreshLayout != null) {
                                mRefreshLayout.setVisibility(View.VISIBLE);
                                showRefreshing();
                            }
                            hideTips();
                            loadData(true);
                        }
                    });
                    return;
                }
                return;
            }
        }
        // Any other recorded topic change reloads the followed topics, and the shared store is
        // then cleared.
        if (!TopicsFollowState.state().hasFollowData()) {
            return;
        }
        ((RecommendListPresenter) getPresenter()).loadFollowList(UserInfoUtil.getUid(), true);
        TopicsFollowState.state().clear();
    }

    private void syncCommentState(boolean forceUpdate) {
        // Merges locally posted comments into the rows when forceUpdate is true; the home list
        // then clears the shared UserComment store.
        if (!forceUpdate) {
            return;
        }
        if (mAdapter == null) {
            return;
        }
        syncAdapterComments();
        if (isHome) {
            UserComment.data().clear();
        }
    }

    @Override
    public void showReply(CommentItemData<MemberUserData> comment, CommentType type, MemberUserData sender, MemberUserData receiver, int remain) {
        dismissLoadingToast();
        removeDraft(remain);
        if (CommentType.COMMENT_MAIN == type && comment != null) {
            comment.setMember(sender);
            UserComment.data().add(remain, comment);
            syncCommentState(getUserVisibleHint());
        }
        if (mAdapter != null) {
            mAdapter.reportCommentById(remain);
        }
    }

    private void removeDraft(int position) {
        if (mCommentDrafts == null) {
            return;
        }
        mCommentDrafts.remove(position);
    }

    private void showLoadingToast(int resId) {
        // Keeps at most one loading dialog by dismissing the previous one first; nothing is shown
        // without an activity.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        dismissLoadingToast();
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setMessage(resId);
        loadingDialog.show();

    }

    private void dismissLoadingToast() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    @Override
    public void onComplete() {
        if (mRecyclerView == null || isRefreshing) {
            return;
        }
        // Removing the earlier post first means repeated calls run the runnable only once.
        if (scrollToTopRunnable != null) {
            mRecyclerView.removeCallbacks(scrollToTopRunnable);
        }

        if (scrollToTopRunnable == null) {
            scrollToTopRunnable = new Runnable() {
                @Override
                public void run() {
                    if (isAtTop()) {
                        showRefreshing();
                        scheduleRefreshDelayed();
                    } else {
                        mTopListScheduled = true;
                        mRecyclerView.smoothScrollToPosition(0);
                    }
                }
            };
        }
        mRecyclerView.post(scrollToTopRunnable);
    }

    private boolean isAtTop() {
        if (mRecyclerView == null) {
            return true;
        }
        // The list is at the top when it can no longer scroll upward (direction -1); without a
        // RecyclerView it counts as at the top.
        return !mRecyclerView.canScrollVertically(-1);
    }

    @Override
    public void clickFastComment(int position) {
        showCommentDialog(position);
    }

    /**
     * Closes any earlier comment popup, then requires an activity, a logged-in user and
     * NetworkCheck.isClickAllowed returning true. The shared draft map keeps unsent text for each
     * position.
     */
    private void showCommentDialog(int position) {
        if (commentPopupView != null && commentPopupView.isShow()) {
            PopupManager.getInstance().removePopup(commentPopupView);
            commentPopupView.dismiss();
            commentPopupView = null;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (TipsUtil.needToLogin(activity)) {
            return;
        }
        if (!NetworkCheck.isClickAllowed(null)) {
            return;
        }
        // XPopup settings are global, so each popup sets its shadow colour and animation time
        // again before it is built.
        XPopup.setShadowBgColor(getResources().getColor(com.meizu.microssm.R.color.microssm_black_40));
        XPopup.setAnimationDuration(300);
        CommentInputPopup commentPopup = new CommentInputPopup(activity, mCommentDrafts, position);
        commentPopup.setSendListener(this);
        commentPopup.setEditHint(getResources().getString(com.meizu.microssm.R.string.microssm_write_comments));
        commentPopupView = new XPopup.Builder(activity)
                .setDismissOnTouchOutside(false)
                .setAutoOpenSoftInput(true)
                .setRequestFocus(false)
                .setPopupConfig(new PopupConfig() {
                    @Override
                    public void onShow() {
                        cancelExposure();
                        popupShowing = true;
                        // The builder disables outside-touch dismissal, and it is enabled only
                        // once the popup is on screen.
                        if (commentPopupView != null && commentPopupView.popupConfig != null) {
                            commentPopupView.popupConfig.dismissOnTouchOutside = true;
                        }
                    }

                    @Override
                    public void onDismiss() {
                        scheduleExposure();
                        popupShowing = false;
                    }

                    @Override
                    public void onCreated() {
                    }

                    @Override
                    public void beforeShow() {
                    }

                    @Override
                    public boolean onBackPressed() {
                        return false;
                    }
                })
                .asCustom(commentPopup)
                .build();
    }

    @Override
    public void autoFastComment(int position) {
        if (fastCommentPopupView != null && fastCommentPopupView.isShow()) {
            PopupManager.getInstance().removePopup(fastCommentPopupView);
            fastCommentPopupView.dismiss();
            fastCommentPopupView = null;
        }

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (TipsUtil.needToLogin(activity)) {
            return;
        }
        if (!NetworkCheck.isClickAllowed(null)) {
            return;
        }
        if (!NetworkState.isConnected(activity)) {
            Toast.makeText(getContext(), com.meizu.microssm.R.string.microssm_no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        XPopup.setShadowBgColor(getResources().getColor(com.meizu.microssm.R.color.microssm_black_40));
        XPopup.setAnimationDuration(300);
        AutoFastCommentPopup autoPopup = new AutoFastCommentPopup(activity, this, position);
        fastCommentPopupView = new XPopup.Builder(activity)
                .setDismissOnTouchOutside(false)
                .setAutoOpenSoftInput(false)
                .setRequestFocus(false)
                .setPopupConfig(new PopupConfig() {
                    @Override
                    public void onShow() {
                        // Each show consumes one counted batch and asks for more auto comments,
                        // keeping curPageNum in step with the pool.
                        curPageNum--;
                        ((RecommendListPresenter) getPresenter()).loadAutoComments();
                        cancelExposure();
                        popupShowing = true;

                        if (fastCommentPopupView != null && fastCommentPopupView.popupConfig != null) {
                            fastCommentPopupView.popupConfig.dismissOnTouchOutside = true;
                        }
                    }

                    @Override
                    public void onDismiss() {
                        scheduleExposure();
                        popupShowing = false;
                    }

                    @Override
                    public void onCreated() {
                    }

                    @Override
                    public void beforeShow() {
                    }

                    @Override
                    public boolean onBackPressed() {
                        return false;
                    }
                })
                .asCustom(autoPopup)
                .build();
    }

    @Override
    public boolean hasPopupDialog() {
        if (popupShowing) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onSend(String content, int id, int position) {
        // Sends a main comment with the current user's uid, avatar and nickname as sender, then
        // closes whichever comment popup is open. The result arrives in showReply or
        // onCommentAddFailed.
        showLoadingToast(com.meizu.microssm.R.string.microssm_sending);
        MemberUserData userData = new MemberUserData();
        userData.setUid(UserInfoUtil.getUid());
        userData.setAvatar(UserInfoUtil.getAvatar());
        userData.setNickname(UserInfoUtil.getNickName());
        ((RecommendListPresenter) getPresenter()).addComment(id, content, 0, 0, 0L, CommentType.COMMENT_MAIN, userData, null, id, position);
        if (commentPopupView != null && commentPopupView.isShow()) {
            PopupManager.getInstance().removePopup(commentPopupView);
            commentPopupView.dismiss();
            commentPopupView = null;
        }
        if (fastCommentPopupView != null && fastCommentPopupView.isShow()) {
            PopupManager.getInstance().removePopup(fastCommentPopupView);
            fastCommentPopupView.dismiss();
            fastCommentPopupView = null;
        }
    }

    private void syncAdapterComments() {
        // Walks the adapter's type-2 rows and merges the comments that UserComment holds for each
        // post id; the adapter is notified only if some row changed.
        if (mAdapter == null) {
            return;
        }
        List<BaseMultiItemData> itemDatas = mAdapter.getData();
        if (1 > itemDatas.size()) {
            return;
        }
        boolean hasCommentDatas = false;
        for (int i = 0; i < itemDatas.size(); i++) {
            BaseMultiItemData multiItemData = itemDatas.get(i);
            if (multiItemData == null) {
                continue;
            }
            RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>,LocationInfo,List<TopicsItemData<Object>>> data = multiItemData.getRecommendDetailListData();
            if (data == null) {
                continue;
            }
            if (2 != multiItemData.getItemType()) {
                continue;
            }
            List<CommentItemData<MemberUserData>> datas = UserComment.data().getCommentList(data.getId());
            boolean updated = mergeComments(datas, data);
            if (updated) {
                hasCommentDatas = true;
            }
        }
        if (hasCommentDatas) {
            mAdapter.notifyDataChangedSafely();
        }
    }

    private boolean mergeComments(List<CommentItemData<MemberUserData>> datas, RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>,LocationInfo,List<TopicsItemData<Object>>> itemData) {
        // Prepends each new comment and raises the count by the number added. With no comment
        // list, [c1, c2] becomes [c2, c1] with count 2. With an existing [x], the input [c1, x]
        // adds only c1, because containsComment finds x by id, and the count rises by 1.
        if (datas == null || 1 > datas.size() || itemData == null || mAdapter == null) {
            return false;
        }
        List<CommentItemData<MemberUserData>> comments = itemData.getComments();
        if (comments == null) {
            List<CommentItemData<MemberUserData>> commentDatas = new ArrayList<>();
            int retain = 0;
            for (int i = 0; i < datas.size(); i++) {
                CommentItemData<MemberUserData> comment = datas.get(i);
                if (comment != null) {
                    // add start insert
                    commentDatas.add(0, comment);
                    retain++;
                }
            }
            if (retain > 0) {
                itemData.setCommentCount(retain);
                itemData.setComments(commentDatas);
                return true;
            }
            return false;
        } else {
            int retain = 0;
            for (int i = 0; i < datas.size(); i++) {
                CommentItemData<MemberUserData> comment = datas.get(i);
                if (comment != null && containsComment(comments, comment)) {
                    // add start insert
                    comments.add(0, comment);
                    retain++;
                }
            }
            if (retain > 0) {
                itemData.setCommentCount(itemData.getCommentCount() + retain);
                itemData.setComments(comments);
                return true;
            }
            return false;
        }
    }

    // true when the comment is not yet in the list
    private boolean containsComment(List<CommentItemData<MemberUserData>> comments, CommentItemData<MemberUserData> comment) {
        if (comments == null || comment == null) {
            return false;
        }
        int commentSize = comments.size();
        int commentPosition;
        for (commentPosition = 0; commentPosition < commentSize; commentPosition++) {
            CommentItemData<MemberUserData> datum = comments.get(commentPosition);
            // Ids are compared with ==, so a match on id alone counts as already present.
            if (datum != null && datum.getId() == comment.getId()) {
                return false;
            }
        }
        return true;
    }

    private void setupRefreshLayout(CustomRefreshLayout refreshLayout) {
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.enableCustomBehavior();
        // A pull gesture goes through onRefreshRequested, which clears hasMore before reloading.
        refreshLayout.setOnRefreshListener(() -> onRefreshRequested());
    }

    private void onRefreshRequested() {
        // With hasMore false, the scroll listener cannot start a load-more while the refresh is
        // running.
        hasMore = false;
        loadData(true);
    }

    private void showRefreshing() {
        if (mRefreshLayout != null) {
            isRefreshing = true;
            mRefreshLayout.setRefreshing(true);
        }
    }

    private void scheduleRefreshDelayed() {
        // Sets the flag before cancelling any earlier timer, so repeated calls leave one pending
        // refresh 300 ms after the last call; the runnable is created once and reused.
        if (mRecyclerView != null) {
            refreshScheduled = true;
            cancelRefreshDelayed(false);
            if (mPendingRefreshTimer == null) {
                mPendingRefreshTimer = new Runnable() {
                    @Override
                    public void run() {
                        refreshScheduled = false;
                        hasMore = false;
                        loadData(true);

                    }
                };

            }
            mRecyclerView.postDelayed(mPendingRefreshTimer, 300L);
        }

    }

    private void disableRefresh() {
        if (mRefreshLayout != null) {
            mRefreshLayout.setEnabled(false);
        }
    }

    private void hideRefreshing() {
        // isRefreshing is cleared even when the spinner was not running, so onComplete works
        // again.
        if (mRefreshLayout == null) {
            return;
        }
        isRefreshing = false;
        if (!mRefreshLayout.isRefreshing()) {
            return;
        }
        mRefreshLayout.setRefreshing(false);
    }

    private void loadData(boolean isRefresh) {
        // A refresh cancels requests in flight and resets the follow guard, the topics flag and
        // the first-load state before the new request.
        if (isRefresh) {
            ((RecommendListPresenter) getPresenter()).cancelPendingRequests();
            followFinish = true;
            hasDatas = false;
            isFirstLoad = true;
        }
        if (!isHome) {
            // In recommend mode, once a page has been shown every load asks for AI recommendations
            // instead of another recommend page.
            if (isRecommend && hasShowData) {
                ((RecommendListPresenter) getPresenter()).loadAIRecommendList(recommendId, sceneId);
            } else {
                ((RecommendListPresenter) getPresenter()).loadRecommendList(isRefresh, recommendId);
            }
        } else {
            if (isRefresh) {
                isDataLoaded = false;
            }
            // A logged-out home tab never calls the presenter. It shows the login tip instead, and
            // that tip's tap opens login when NetworkCheck.isClickAllowed returns true.
            if (UserInfoUtil.isLogin()) {
                ((RecommendListPresenter) getPresenter()).loadFeedList(isRefresh);
            } else {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setVisibility(View.INVISIBLE);
                }
                showTips();
                showNotLoggedInState();
                setLoginClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (NetworkCheck.isClickAllowed(null) && getActivity() != null) {
                            TipsUtil.needToLogin(getActivity());
                        }
                    }
                });
            }
        }
    }

    private void loadNextPage() {
        loadData(false);
    }

    @Override
    public void onItemClick(View v, int position) {
        if (!NetworkCheck.isClickAllowed(null)) {
            return;
        }
        if (mItems == null || 1 > mItems.size()) {
            return;
        }
        if (position < 0 || position >= mItems.size()) {
            return;
        }
        BaseMultiItemData multiItemData = mItems.get(position);
        if (multiItemData == null) {
            return;
        }
        RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>,LocationInfo,List<TopicsItemData<Object>>> itemData = multiItemData.getRecommendDetailListData();
        if (itemData == null) {
            return;
        }
        AppRouter.openSingleRecommend(itemData.getId(), false);
    }

    @Override
    public void onFavouriteClick(int id, boolean removeFav) {
        LikeState.state().updateState(id, removeFav);
        if (removeFav) {
            ((RecommendListPresenter) getPresenter()).likeContent(id);
        } else {
            ((RecommendListPresenter) getPresenter()).unlikeContent(id);
        }
    }

    private void showHomeTab() {
        FragmentActivity activity = getActivity();
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).refreshHomeTab();
        }
    }

    private void updateHiddenItems(RecyclerView recyclerView) {
        if (recyclerView == null || mAdapter == null) {
            return;
        }
        // Records the visible items when a drag starts; updateVisibleItems records them again when
        // the list comes to rest.
        mAdapter.recordVisibleItems(recyclerView, listTop, listBottom);

    }

    private void updateVisibleItems(RecyclerView recyclerView) {
        if (recyclerView == null || mAdapter == null) {
            return;
        }
        mAdapter.recordVisibleItems(recyclerView, listTop, listBottom);
    }

    private void bindTipsViews(View v) {
        // Builds the adapter over mItems with the screen size and this fragment as its listeners,
        // wires the refresh layout and the scroll listener, then posts the first load.
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(getContext());
        mAdapter = new RecommendListAdapter(mItems, DisplayUtil.getScreenWidth(getActivity()), DisplayUtil.getScreenHeight(getActivity()), this, this, this, this, this);
        mAdapter.setOnItemClickListener((OnRecyclerViewItemClickListener) this);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RecommendListFragment.this.onItemClick(view, position);
            }
        });
        // The alpha animation plays only the first time each row appears.
        mAdapter.isFirstOnly(true);
        mAdapter.openLoadAnimation(new AlphaInAnimation());
        mAdapter.setLoadMoreView(new LoadMoreView3());
        mAdapter.resetTrackingLists(isRecommend);
        mAdapter.setMinDisplayTime(5000L);//五秒
        mRefreshLayout = (CustomRefreshLayout) v.findViewById(com.meizu.microssm.R.id.microssm_id_pullrefresh);
        setupRefreshLayout(mRefreshLayout);
        mRecyclerView = (RecyclerView) v.findViewById(com.meizu.microssm.R.id.microssm_id_recyclerview);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadNextPage();
            }
        }, mRecyclerView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 1 is RecyclerView's dragging state. A drag cancels any pending refresh and
                // exposure check and drops a scroll-to-top refresh.
                if (1 == newState) {
                    cancelRefreshDelayed(true);
                    mTopListScheduled = false;
                    updateHiddenItems(recyclerView);
                    cancelExposure();
                }
                // State 0 is the idle state. A pending scroll-to-top refresh starts here, the
                // visible items are recorded and the five-second exposure timer restarts.
                if (newState == 0) {
                    if (mTopListScheduled) {
                        mTopListScheduled = false;
                        showRefreshing();
                        scheduleRefreshDelayed();
                    }
                    updateVisibleItems(recyclerView);
                    scheduleExposure();
                }
                // Load-more is also triggered here when the list rests near its end and another
                // page is expected.
                if (newState == 0 && mAdapter != null && hasMore && canLoadMore(recyclerView, newState)) {
                    mAdapter.notifyLoadMoreToLoading();
                }

            }
        });
        // The first load runs from a posted runnable, so the list has been laid out and measured
        // before initListPosition reads its bounds.
        if (locationRunnable != null) {
            mRecyclerView.removeCallbacks(locationRunnable);
        }
        locationRunnable = new Runnable() {
            @Override
            public void run() {
                initListPosition();
            }
        };
        mRecyclerView.post(locationRunnable);

    }

    private boolean canLoadMore(@NonNull RecyclerView recyclerView, int newState) {
        return DisplayUtil.canLoadMore(recyclerView, newState);
    }

    private void initListPosition() {
        // Reads the list's screen bounds, puts the presenter into single mode for recommend lists
        // and starts the first load. A top of 200 with a height of 1600 gives bounds 200 to 1800.
        if (mRecyclerView == null) {
            return;
        }
        int position[] = new int[2];
        mRecyclerView.getLocationOnScreen(position);
        listTop = position[1];
        listBottom = listTop + mRecyclerView.getHeight();
        ((RecommendListPresenter) getPresenter()).setSingleMode(isRecommend);
        // A logged-out home list shows no spinner, because loadData then shows the login tip
        // instead of loading.
        if (!isHome || UserInfoUtil.isLogin()) {
            showRefreshing();
        }
        loadData(true);
    }

    // checks exposure of the visible items after the list has rested for five seconds
    private void scheduleExposure() {
        if (!hasContent) {
            return;
        }
        // Cancelling first restarts the five-second window, so the check runs only after five
        // quiet seconds.
        cancelExposure();
        if (isHidden) {
            return;
        }
        if (mRecyclerView == null) {
            return;
        }
        if (delayedExposureRunnable == null) {
            delayedExposureRunnable = () -> postExposureCheck();
        }
        mRecyclerView.postDelayed(delayedExposureRunnable, 5000L);
    }

    private void postExposureCheck() {
        // Posts the check to the list's queue, removing any earlier pending post so that at most
        // one runs.
        if (mRecyclerView == null || mAdapter == null) {
            return;
        }
        if (exposureCheckRunnable != null) {
            mRecyclerView.removeCallbacks(exposureCheckRunnable);
        }

        if (exposureCheckRunnable == null) {
            exposureCheckRunnable = () -> checkExposure();
        }
        mRecyclerView.post(exposureCheckRunnable);

    }

    private void checkExposure() {
        if (mAdapter != null) {
            mAdapter.checkFastComments(mRecyclerView, listTop, listBottom);
        }
    }

    private void cancelExposure() {
        if (mRecyclerView != null && delayedExposureRunnable != null) {
            mRecyclerView.removeCallbacks(delayedExposureRunnable);
        }
    }

    private void cancelRefreshDelayed(boolean hideNow) {
        // The spinner is hidden only when it belongs to a delayed refresh; any pending refresh
        // timer is always removed.
        if (hideNow) {
            if (refreshScheduled) {
                hideRefreshing();
            }
        }
        if (mRecyclerView != null && mPendingRefreshTimer != null) {
            mRecyclerView.removeCallbacks(mPendingRefreshTimer);
        }
    }

    // in recommend mode the first shown page immediately requests the next one
    private void onDataShown() {
        // Every call restarts the exposure timer. The first call in recommend mode also requests
        // the next page at once.
        if (!isFirstShow) {
            scheduleExposure();
            return;
        }
        isFirstShow = false;
        if (mAdapter != null && isRecommend) {
            loadNextPage();
        }
        scheduleExposure();
    }

    private void confirmDelete(View v, int id, DialogInterface dialog, int which) {
        // Clears the pressed button's text and listener on the dialog before the network check
        // runs.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).setButton(which, "", (DialogInterface.OnClickListener) null);
        }
        // If NetworkCheck.isClickAllowed returns false, no request is sent and deleteDialogShowing
        // stays set.
        if (!NetworkCheck.isClickAllowed(v)) {
            return;
        }
        showLoadingToast(com.meizu.microssm.R.string.microssm_deleting);
        // Cleared before the request is sent, so the dismissal that follows does not restart
        // exposure checks.
        deleteDialogShowing = false;
        ((RecommendListPresenter) getPresenter()).deleteContent2(id);
    }

    private void onDeleteDialogDismissed(DialogInterface dialog) {
        // Only a dismissal without a confirmed delete restarts the exposure timer.
        if (deleteDialogShowing) {
            scheduleExposure();
        }
    }

    @SuppressLint("InflateParams")
    private void showDeleteDialog(int id) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        View alertView = LayoutInflater.from(activity).inflate(com.meizu.microssm.R.layout.microssm_dialog_message_view_layout, null, false);
        TextView messageTextView = (TextView) alertView.findViewById(com.meizu.microssm.R.id.microssm_id_dialog_message);

        if (messageTextView != null) {
            messageTextView.setText(com.meizu.microssm.R.string.microssm_delete_content_tips);
        }
        DialogClickWrapper clickListener = DialogClickWrapper.wrap((dialog, which) -> confirmDelete(alertView, id, dialog, which));

        // Sets XPopup's global animation time to zero; the next popup built here sets it again.
        XPopup.setAnimationDuration(0);
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.setOnDismissListener(null);
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }

        deleteDialogShowing = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, com.meizu.microssm.R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert);
        mAlertDialog = builder.setView(alertView)
                .setOnDismissListener((DialogInterface.OnDismissListener) dialog -> onDeleteDialogDismissed(dialog))
                .setNegativeButton(com.meizu.microssm.R.string.microssm_cancel, null)
                .setPositiveButton(com.meizu.microssm.R.string.microssm_confirm, clickListener)
                .create();
        mAlertDialog.show();
        cancelExposure();
        clickListener.attachDetachGuard(mAlertDialog);
    }

    @Override
    public void onShare(int id, long toUid, int position, String title, String e, String url, ArrayList<String> photos, int shareNum, int commentCount, long memberId, String memberIdNck) {
        this.itemClickPosition = position;

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;

        }
        String photoUrl;
        if (photos != null && 1 <= photos.size()) {
            photoUrl = photos.get(0);
        } else {
            photoUrl = getString(com.meizu.microssm.R.string.microssm_default_share_image);
        }

        ShareDialogs.dismissShareView(sharePopupView, false);
        sharePopupView = null;
        List<ShareChannel> shareItems = new ArrayList<>();
        if (photos != null && photos.size() > 0) {
            shareItems.add(ShareChannel.CREATE_IMAGE);
        }
        shareItems.add(ShareChannel.COPY_LINK);
        if (UserInfoUtil.isLogin()) {
            collectionMenuIndex = shareItems.size();
            shareItems.add(ShareChannel.COLLECTION);
            if (UserInfoUtil.getUid() == toUid) {
                shareItems.add(ShareChannel.DELETE);
            }
        }
        shareItems.add(ShareChannel.ACCUSATION);

        pendingShareId = id;
        sharePopupView = ShareDialogs.createContentShareView(com.meizu.microssm.R.mipmap.microssm_ic_launcher, activity, shareItems, true, false, id,
                buildShareTitle(memberIdNck, e), url,
                photoUrl, channel -> handleShareAction(title, e, url, memberIdNck, memberId, photos, id, position, channel),
                new PopupConfig() {
                    @Override
                    public void onShow() {
                        cancelExposure();
                        // The favourite check runs only for logged-in users; its answer reaches
                        // showFaved, which relabels the collection entry.
                        if (UserInfoUtil.isLogin()) {
                            ((RecommendListPresenter) getPresenter()).checkFaved2(id);
                        }
                        popupShowing = true;
                        ShareDialogs.setDismissOnTouchOutside(sharePopupView, true);

                    }

                    @Override
                    public void onDismiss() {
                        popupShowing = false;
                        // A check still pending when the menu closes is cancelled.
                        if (getPresenter() != null) {
                            ((RecommendListPresenter) getPresenter()).cancelFavCheck();
                        }
                    }

                    @Override
                    public void onCreated() {
                    }

                    @Override
                    public void beforeShow() {
                    }

                    @Override
                    public boolean onBackPressed() {
                        return false;
                    }
                });
        ShareDialogs.setAppClickShareListener2(sharePopupView, () -> refreshAfterShare());
    }

    private ArrayList<String> filterNonEmpty(List<String> photos) {
        // Keeps only non-null, non-empty photo URLs, so the share image receives usable entries.
        ArrayList<String> sharePhotos = new ArrayList<>();
        if (photos != null && 1 <= photos.size()) {
            for (String photoUrl : photos) {
                if (photoUrl != null && 1 <= photoUrl.length()) {
                    sharePhotos.add(photoUrl);
                }
            }
        }
        return sharePhotos;
    }

    private String buildShareTitle(String memberName, String shareContent) {
        // Non-empty share content is used as the title; otherwise the member name goes into the
        // format string after an "@".
        if (shareContent != null && 0 < shareContent.length()) {
            return shareContent;
        }
        return "@" + getString(com.meizu.microssm.R.string.microssm_share_title_format, memberName);
    }

    private void handleShareAction(String title, String shareContent, String url, String memberName, long memberId, ArrayList photos, int id, int position, ShareChannel channel) {
        // Every channel except image and delete closes the menu with true and restarts exposure.
        // Delete returns early, because its dialog pauses exposure itself.
        if (ShareChannel.CREATE_IMAGE == channel) {
            ShareDialogs.dismissShareView(sharePopupView, false);
            ShareDialogs.showShareQrImage(sharePopupView,title, shareContent, url, memberName, memberId, filterNonEmpty(photos));
        } else {
            if (ShareChannel.COPY_LINK == channel) {
                ShareDialogs.copyShareLink(sharePopupView);
            }
            if (ShareChannel.COLLECTION == channel) {
                toggleCollection(id, false, position);
            }
            if (ShareChannel.CANCEL_COLLECTION == channel) {
                toggleCollection(id, true, position);
            }
            if (ShareChannel.DELETE == channel) {
                showDeleteDialog(id);
                ShareDialogs.dismissShareView(sharePopupView, false);
                return;
            }
            if (ShareChannel.ACCUSATION == channel) {
                Toast.makeText(getContext(), "即将上线", Toast.LENGTH_SHORT).show();
            }
            ShareDialogs.dismissShareView(sharePopupView, true);
            scheduleExposure();
        }
    }

    private void refreshAfterShare() {
        ((RecommendListPresenter) getPresenter()).forwardContent(pendingShareId);
        if (mAdapter != null) {
            mAdapter.reportShareById(pendingShareId);
        }
    }

    private void toggleCollection(int id, boolean cancelCollect, int position) {
        // Collecting also reports the position to the adapter before the request; cancelling only
        // sends the request.
        if (cancelCollect) {
            ((RecommendListPresenter) getPresenter()).unFav2(id);
        } else {
            if (mAdapter != null) {
                mAdapter.reportCollectByPosition(position);
            }
            ((RecommendListPresenter) getPresenter()).fav2(id);
        }
    }

    @Override
    public void onFollow(long publishUid) {
        // Ignores taps while a follow request is in flight; showMemberFollowed,
        // onMemberFollowFailed or a refresh lets the next one through.
        if (!followFinish) {
            return;
        }
        followFinish = false;
        ((RecommendListPresenter) getPresenter()).memberFollow2(publishUid);
    }

    @Override
    public void onDestroyView() {
        // The favourite check is cancelled before the view goes, so its answer does not reach the
        // share menu.
        if (getPresenter() != null) {
            ((RecommendListPresenter) getPresenter()).cancelFavCheck();
        }
        super.onDestroyView();
        cancelRefreshDelayed(true);
        if (mRecyclerView != null && scrollToTopRunnable != null) {
            mRecyclerView.removeCallbacks(scrollToTopRunnable);
        }
        if (mRecyclerView != null && delayedExposureRunnable != null) {
            mRecyclerView.removeCallbacks(delayedExposureRunnable);
        }
        if (mRecyclerView != null && locationRunnable != null) {
            mRecyclerView.removeCallbacks(locationRunnable);
        }
        if (mRecyclerView != null && exposureCheckRunnable != null) {
            mRecyclerView.removeCallbacks(exposureCheckRunnable);
        }

        dismissLoadingToast();
        if (mCommentDrafts != null) {
            mCommentDrafts.clear();
        }
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);

        }

        ShareDialogs.dismissShareView(sharePopupView, false);
        sharePopupView = null;
        ShareDialogs.dismissShareView(commentPopupView, false);
        commentPopupView = null;
        ShareDialogs.dismissShareView(fastCommentPopupView, false);
        fastCommentPopupView = null;

        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.setOnDismissListener(null);
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }

        // A non-zero counter removes the last pooled comment before the counter is reset.
        if (curPageNum != 0) {
            AutoCommentPool.getInstance().removeLastComment();
        }
        mRecyclerView = null;
        mAdapter = null;
        // removeDraft checks for null, because the draft map is gone after this point.
        mCommentDrafts = null;
        locationRunnable = null;
        exposureCheckRunnable = null;
        delayedExposureRunnable = null;
        scrollToTopRunnable = null;
        mPendingRefreshTimer = null;
        curPageNum = 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @Autowired fields from the arguments before any view is created, so loadData
        // and bindTipsViews see them.
        ARouter.getInstance().inject(this);
    }

}
