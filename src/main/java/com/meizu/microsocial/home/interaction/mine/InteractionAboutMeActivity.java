/*
 * Shows a list chosen by the "type" route extra: likes received (1), users who liked one content
 * item (6, using "content_id"), or the follow list for any other value. initViews injects the
 * extras, builds the adapter and pull-to-refresh and calls loadData(true); the presenter answers
 * through the show… callbacks, which show a retry tip or append typed rows. The loaded flag
 * decides whether a failure takes over the screen or only fails the load-more footer. followIdle
 * allows one follow or unfollow request at a time, and results go to UserFollowState, which
 * onResume reads to resync rows.
 */
package com.meizu.microsocial.home.interaction.mine;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.animation.AlphaInAnimation;
import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.microlib.base.MvpActivity;
import com.meizu.microlib.error.MicroException;
import com.meizu.microsocial.bean.UserFollowState;
import com.meizu.microsocial.common.DisplayUtil;
import com.meizu.microsocial.common.NetworkCheck;
import com.meizu.microsocial.data.BaseMultiItemData;
import com.meizu.microsocial.data.InteractionLikedData;
import com.meizu.microsocial.data.MemberUserData;
import com.meizu.microsocial.data.MicroBBSUserInfo;
import com.meizu.microsocial.data.RecommendImageItemData;
import com.meizu.microsocial.interfaces.OnFollowClick;
import com.meizu.microsocial.ui.CustomRefreshLayout;
import com.meizu.microsocial.ui.view.LoadMoreView3;
import com.meizu.microssm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 有关于我的数据界面
 */
@Route(path = "/microssm/interaction_about_me")
public class InteractionAboutMeActivity extends MvpActivity implements InteractionAboutMeContract.InteractionAboutMeView<Object, Object>, OnFollowClick {
    /**
     * Becomes true once a result gets past the empty-first-page check and is never reset. While it
     * is false, errors and empty results replace the list with a tip. Afterwards they only affect
     * the load-more footer and toasts, and refreshFollowState is allowed to run.
     */
    private boolean loaded;
    /**
     * Last hasNext reported by the presenter; the scroll listener only forces the footer into
     * loading while it is true.
     */
    private boolean hasMore;
    private CustomRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private InteractionAboutMeAdapter adapter;
    /**
     * Passed to the adapter at construction; a refresh clears it, and refreshFollowState,
     * showFollowed and showUnfollowed scan it to find rows by uid.
     */
    private List<BaseMultiItemData> dataList = new ArrayList<>();

    /**
     * After injection a value of 0, as when the extra is absent, is turned into 1 by initViews; 1
     * and 6 select the two like lists, any other value the follow list.
     */
    @Autowired(name = "type")
    public int interactionType;

    /**
     * Read only when interactionType is 6, where loadData passes it to loadContentLikes.
     */
    @Autowired(name = "content_id")
    public int contentId;

    @Override
    protected int getLayoutId() {
        return R.layout.microssm_interaction_about_me_layout;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void showContentLikes(List<MicroBBSUserInfo> userInfoList, boolean refresh, boolean hasNext) {
        // Stored before the early returns below, so the scroll trigger always follows the latest
        // response.
        hasMore = hasNext;
        hideRefreshing();
        // A null or empty first page hides the list and shows the empty tip; loaded stays false,
        // so the retry still counts as a first load. Once loaded, an empty page falls through,
        // adds no rows and only updates the footer.
        if (!loaded && (userInfoList == null || 1 > userInfoList.size())) {
            if (refreshLayout != null) {
                refreshLayout.setVisibility(View.INVISIBLE);
            }
            showTips();
            showEmptyState();
            setTipsClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry runs only when NetworkCheck.isClickAllowed(v) returns true. Otherwise
                    // the tap does nothing.
                    if (!NetworkCheck.isClickAllowed(v)) {
                        return;
                    }
                    if (refreshLayout != null) {
                        refreshLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setRefreshing(true);
                    }
                    hideTips();
                    loadData(true);
                }
            });
            return;
        }
        // Set before the view checks, so even with no adapter any later error takes the load-more
        // branch.
        loaded = true;
        if (recyclerView == null || adapter == null) {
            return;
        }
        // On a refresh with no next page, loadMoreEnd(true) hides the end footer; after a later
        // page, loadMoreEnd(false) leaves it visible.
        if (refresh) {
            // Empties the activity's list so the uid scans in the follow callbacks don't see rows
            // from the previous load.
            dataList.clear();
            adapter.addData(toMemberItems(userInfoList));
            if (hasNext) {
                adapter.loadMoreComplete();
            }
            if (!hasNext) {
                adapter.loadMoreEnd(true);
            }
        } else {
            adapter.addData(toMemberItems(userInfoList));
            if (hasNext) {
                adapter.loadMoreComplete();
            }
            if (!hasNext) {
                adapter.loadMoreEnd(false);
            }
        }
    }

    /**
     * Wraps each user as an item-type-6 row; a null input gives an empty list because the loop
     * tests for null before every step.
     */
    private List<BaseMultiItemData> toMemberItems(List<MicroBBSUserInfo> contentDataList) {
        List<BaseMultiItemData> dataList = new ArrayList<>();
        for (int i = 0; contentDataList != null && i < contentDataList.size(); i++) {
            dataList.add(BaseMultiItemData.getBaseData().setUserData(contentDataList.get(i)).setItemType(6));
        }
        return dataList;
    }

    @Override
    public void showContentLikeError(boolean refresh, Throwable throwable) {
        hideRefreshing();
        if (!loaded) {
            if (refreshLayout != null) {
                refreshLayout.setVisibility(View.INVISIBLE);
            }
            showTips();
            setTipsImage(R.drawable.microssm_error_load);
            String text = getString(R.string.microssm_error_load);
            if (throwable instanceof MicroException) {
                text = getString(R.string.microssm_error_load_with_error_code, ((MicroException) throwable).getErrorCode());
            }
            setTipsText(text, true);
            setTipsClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkCheck.isClickAllowed(v)) {
                        return;
                    }
                    if (refreshLayout != null) {
                        refreshLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setRefreshing(true);
                    }
                    hideTips();
                    loadData(true);
                }
            });
        } else {
            if (adapter != null) {
                adapter.loadMoreFail();
            }
        }
    }

    @Override
    public void showFollowList(Object o, boolean refresh, boolean hasMore) {
        // The page arrives as Object; the cast to List<MicroBBSUserInfo> is unchecked, so a list
        // holding other element types fails only when an element is read.
        showUserItems((List<MicroBBSUserInfo>) o, refresh, hasMore);
    }

    @Override
    public void showFollowListError(Throwable e) {
        hideRefreshing();
        if (!loaded) {
            if (refreshLayout != null) {
                refreshLayout.setVisibility(View.INVISIBLE);
            }
            showTips();
            setTipsImage(R.drawable.microssm_error_load);
            String text = getString(R.string.microssm_error_load);
            if (e instanceof MicroException) {
                text = getString(R.string.microssm_error_load_with_error_code, ((MicroException) e).getErrorCode());
            }
            setTipsText(text, true);
            setTipsClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkCheck.isClickAllowed(v)) {
                        return;
                    }
                    if (refreshLayout != null) {
                        refreshLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setRefreshing(true);
                    }
                    hideTips();
                    loadData(true);
                }
            });
        } else {
            if (adapter != null) {
                adapter.loadMoreFail();
            }
            // The fallback is shown briefly when the error is not a MicroException or has no
            // message; a MicroException with a message gets a long toast built from its message
            // and code instead.
            String text = "获取关注信息失败";
            if (e instanceof MicroException) {
                MicroException exception = (MicroException) e;
                if (exception.getMessage() != null) {
                    Toast.makeText(this, getResources().getString(R.string.microssm_error_tips, e.getMessage(), ((MicroException) e).getErrorCode()), Toast.LENGTH_LONG).show();
                    return;
                }
            }
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showNoMore() {
        // Marks the list as finished and hides the end footer.
        if (adapter != null) {
            adapter.loadMoreEnd(true);
        }
    }

    /**
     * Follow-list version of showContentLikes, with the same empty, loaded and footer rules; rows
     * are built by toUserItems.
     */
    public void showUserItems(List<MicroBBSUserInfo> userInfoList, boolean refresh, boolean hasNext) {
        hasMore = hasNext;
        hideRefreshing();
        if (!loaded && (userInfoList == null || 1 > userInfoList.size())) {
            if (refreshLayout != null) {
                refreshLayout.setVisibility(View.INVISIBLE);
            }
            showTips();
            showEmptyState();
            setTipsClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkCheck.isClickAllowed(v)) {
                        return;
                    }
                    if (refreshLayout != null) {
                        refreshLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setRefreshing(true);
                    }
                    hideTips();
                    loadData(true);
                }
            });
            return;
        }
        loaded = true;
        if (recyclerView == null || adapter == null) {
            return;
        }
        if (refresh) {
            dataList.clear();
            adapter.addData(toUserItems(userInfoList));
            if (hasNext) {
                adapter.loadMoreComplete();
            }
            if (!hasNext) {
                adapter.loadMoreEnd(true);
            }
        } else {
            adapter.addData(toUserItems(userInfoList));
            if (hasNext) {
                adapter.loadMoreComplete();
            }
            if (!hasNext) {
                adapter.loadMoreEnd(false);
            }
        }
    }

    /**
     * Each follower becomes an item-type-2 row carrying its user info, which refreshFollowState
     * and the follow callbacks later read back through getUserData.
     */
    private List<BaseMultiItemData> toUserItems(List<MicroBBSUserInfo> userInfoList) {
        List<BaseMultiItemData> dataList = new ArrayList<>();
        for (int i = 0; userInfoList != null && i < userInfoList.size(); i++) {
            //add user informations
            dataList.add(BaseMultiItemData.getBaseData().setUserData(userInfoList.get(i)).setItemType(2));
        }
        return dataList;
    }

    /**
     * Creates the presenter that createPresenter returns.
     */
    protected InteractionAboutMePresenter newPresenter() {
        return new InteractionAboutMePresenter();
    }

    @Override
    public void showLikeList(Object o, boolean refresh, boolean hasMore) {
        // Unchecked cast as in showFollowList, here to the liked-data list type.
        showLikedItems((List<InteractionLikedData<MemberUserData, RecommendImageItemData>>) o, refresh, hasMore);
    }

    @Override
    public void showLikeListError(Throwable e) {
        hideRefreshing();
        if (!loaded) {
            if (refreshLayout != null) {
                refreshLayout.setVisibility(View.INVISIBLE);
            }
            showTips();
            showError(e);
            setTipsClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkCheck.isClickAllowed(v)) {
                        return;
                    }
                    if (refreshLayout != null) {
                        refreshLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setRefreshing(true);
                    }
                    hideTips();
                    loadData(true);
                }
            });
        } else {
            if (adapter != null) {
                adapter.loadMoreFail();
            }
            // Same toast rule as showFollowListError, with its own fallback text.
            String text = "获取点赞信息失败";
            if (e instanceof MicroException) {
                MicroException exception = (MicroException) e;
                if (exception.getMessage() != null) {
                    Toast.makeText(this, getResources().getString(R.string.microssm_error_tips, e.getMessage(), ((MicroException) e).getErrorCode()), Toast.LENGTH_LONG).show();
                    return;
                }
            }
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Liked-list version of showUserItems. The parameter dataList hides the field, so the clear
     * below has to go through this.dataList.
     */
    public void showLikedItems(List<InteractionLikedData<MemberUserData, RecommendImageItemData>> dataList, boolean refresh, boolean hasNext) {
        hasMore = hasNext;
        hideRefreshing();
        if (!loaded && (dataList == null || 1 > dataList.size())) {
            if (refreshLayout != null) {
                refreshLayout.setVisibility(View.INVISIBLE);
            }
            showTips();
            showEmptyState();
            setTipsClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkCheck.isClickAllowed(v)) {
                        return;
                    }
                    if (refreshLayout != null) {
                        refreshLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setRefreshing(true);
                    }
                    hideTips();
                    loadData(true);
                }
            });
            return;
        }
        loaded = true;
        if (recyclerView == null || adapter == null) {
            return;
        }
        if (refresh) {
            this.dataList.clear();
            adapter.addData(toLikedItems(dataList));
            if (hasNext) {
                adapter.loadMoreComplete();
            }
            if (!hasNext) {
                adapter.loadMoreEnd(true);
            }
        } else {
            adapter.addData(toLikedItems(dataList));
            if (hasNext) {
                adapter.loadMoreComplete();
            }
            if (!hasNext) {
                adapter.loadMoreEnd(false);
            }
        }
    }

    /**
     * Rows are filled through setLikedData with item type 1; nothing here sets user data on them.
     */
    private List<BaseMultiItemData> toLikedItems(List<InteractionLikedData<MemberUserData, RecommendImageItemData>> dataList) {
        List<BaseMultiItemData> arrayList = new ArrayList<>();
        for (int i = 0; dataList != null && i < dataList.size(); i++) {
            arrayList.add(BaseMultiItemData.getBaseData().setLikedData(dataList.get(i)).setItemType(1));
        }
        return arrayList;
    }

    @Override
    protected void initViews() {
        // Must run before interactionType and contentId are read, since it fills them from the
        // intent extras.
        ARouter.getInstance().inject(this);
        // For example, an intent without "type" leaves 0 here, which becomes 1 and loads the
        // interaction likes.
        if (this.interactionType == 0) {
            this.interactionType = 1;
        }
        int titleResId = R.string.microssm_interation_new_follow;
        // Types 1 and 6 get the liked title; every other type keeps the follow title.
        if (1 == this.interactionType || 6 == this.interactionType) {
            titleResId = R.string.microssm_interation_new_liked;
        }
        showTitle(titleResId);
        refreshLayout = (CustomRefreshLayout) findViewById(R.id.microssm_id_pullrefresh);
        recyclerView = (RecyclerView) findViewById(R.id.microssm_id_recyclerview);
        // The adapter is only created inside initRecyclerView, so it stays null if the
        // RecyclerView is not found, and the show… callbacks then return without adding rows.
        initRecyclerView(recyclerView);
        initRefreshLayout(refreshLayout);
        // The spinner for the first request; the list and list-error callbacks clear it through
        // hideRefreshing.
        showRefreshing();
        loadData(true);
    }

    private void showRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
    }

    private void hideRefreshing() {
        // Turns the spinner off only when it is currently on.
        if (refreshLayout == null) return;
        if (!refreshLayout.isRefreshing()) {
            return;
        }
        refreshLayout.setRefreshing(false);
    }

    private void initRefreshLayout(CustomRefreshLayout refreshLayout) {
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.enableCustomBehavior();
        // A pull reloads the first page of the current type.
        refreshLayout.setOnRefreshListener(() -> reloadData());
    }

    private void reloadData() {
        loadData(true);
    }

    private void initRecyclerView(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        adapter = new InteractionAboutMeAdapter(dataList, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // An extra trigger on top of the adapter's own: when scrolling stops at the bottom and the
        // last response reported more pages, the footer is put into its loading state.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter != null && hasMore && shouldLoadMore(recyclerView, newState)) {
                    adapter.notifyLoadMoreToLoading();
                }
            }
        });
        // Rows fade in with AlphaInAnimation, only the first time each one appears.
        adapter.isFirstOnly(true);
        adapter.openLoadAnimation(new AlphaInAnimation());
        adapter.setLoadMoreView(new LoadMoreView3());
        // The adapter's load-more request fetches the next page through loadData(false).
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);
    }

    private boolean shouldLoadMore(@NonNull RecyclerView recyclerView, int newState) {
        return DisplayUtil.isAtBottom(recyclerView, newState);
    }

    private void loadMore() {
        loadData(false);
    }

    /**
     * true asks for the first page and false for the next. The result of getPresenter() is cast,
     * so it must be an InteractionAboutMePresenter or this throws ClassCastException.
     */
    private void loadData(boolean refresh) {
        // Type 1 loads interaction likes, 6 loads likes for contentId, and anything else the
        // follow list; for example, type 2 goes to loadFollowList.
        if (1 == interactionType) {
            ((InteractionAboutMePresenter) getPresenter()).loadInteractionLikes(refresh);
        } else if (6 == interactionType) {
            ((InteractionAboutMePresenter) getPresenter()).loadContentLikes(refresh, contentId);
        } else {
            ((InteractionAboutMePresenter) getPresenter()).loadFollowList(refresh);
        }
    }

    /**
     * True while no follow or unfollow request is pending. onFollow and onUnFollow clear it, and
     * each of the four result callbacks sets it back; until one of them runs, follow taps are
     * ignored.
     */
    private boolean followIdle = true;

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground applies follow changes recorded in UserFollowState to the
        // rows shown.
        refreshFollowState();
    }

    private void refreshFollowState() {
        // Skipped for type 1, whose rows are built from liked data, and before the first load has
        // succeeded.
        if (1 == interactionType || !loaded) {
            return;
        }
        // Nothing to do when UserFollowState reports no change.
        if (!UserFollowState.state().hasChange()) {
            return;
        }
        boolean change = false;
        if (dataList == null || 1 > dataList.size() || adapter == null) {
            return;
        }
        for (int index = 0; index < dataList.size(); index++) {
            BaseMultiItemData baseMultiItemData = dataList.get(index);
            if (baseMultiItemData == null) {
                continue;
            }
            MicroBBSUserInfo userInfo = baseMultiItemData.getUserData();
            if (userInfo != null) {
                // isChange gets the row's current flag; when it returns true the flag is flipped,
                // so a row with followed=true becomes false.
                if (UserFollowState.state().isChange(userInfo.getUid(), userInfo.isFollowed())) {
                    userInfo.setFollowed(!userInfo.isFollowed());
                    change = true;
                }
            }
        }
        // A single full rebind after the scan, only when at least one row changed.
        if (change) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFollow(long uid) {
        // Drops the tap while an earlier follow or unfollow request is still pending.
        if (!followIdle) {
            return;
        }
        followIdle = false;
        ((InteractionAboutMePresenter) getPresenter()).followUser(uid);
    }

    @Override
    public void showFollowed(long uid) {
        followIdle = true;
        // Records the new state in UserFollowState, which refreshFollowState reads on later
        // resumes.
        UserFollowState.state().update(uid, true);
        for (int i = 0; dataList != null && i < dataList.size(); i++) {
            BaseMultiItemData baseMultiItemData = dataList.get(i);
            if (baseMultiItemData == null) {
                continue;
            }
            MicroBBSUserInfo userInfo = baseMultiItemData.getUserData();
            if (userInfo != null) {
                // Only the first row with this uid is updated and redrawn; the loop stops there.
                if (uid == userInfo.getUid()) {
                    userInfo.setFollowed(true);
                    if (adapter != null) {
                        adapter.refreshNotifyItemChanged(i);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void showFollowError(Throwable throwable) {
        // Re-enables follow taps; the row keeps its previous state.
        followIdle = true;
        String text = "关注失败";
        if (throwable instanceof MicroException) {
            MicroException exception = (MicroException) throwable;
            if (exception.getMessage() != null) {
                Toast.makeText(this, getResources().getString(R.string.microssm_error_tips, throwable.getMessage(), ((MicroException) throwable).getErrorCode()), Toast.LENGTH_LONG).show();
                return;
            }
        }
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUnFollow(long uid) {
        if (!followIdle) {
            return;
        }
        // Same guard as onFollow: one request in flight covers both follow and unfollow.
        followIdle = false;
        ((InteractionAboutMePresenter) getPresenter()).unfollowUser(uid);
    }

    @Override
    public void showUnfollowed(long uid) {
        followIdle = true;
        // Same as showFollowed, with followed recorded and set as false.
        UserFollowState.state().update(uid, false);
        for (int i = 0; dataList != null && i < dataList.size(); i++) {
            BaseMultiItemData baseMultiItemData = dataList.get(i);
            if (baseMultiItemData == null) {
                continue;
            }
            MicroBBSUserInfo userInfo = baseMultiItemData.getUserData();
            if (userInfo != null) {
                if (uid == userInfo.getUid()) {
                    userInfo.setFollowed(false);
                    if (adapter != null) {
                        adapter.refreshNotifyItemChanged(i);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void showUnfollowError(Throwable throwable) {
        // Re-enables follow taps; the toast follows the same rule as showFollowError, with its own
        // fallback text.
        followIdle = true;
        String text = "取消关注失败";
        if (throwable instanceof MicroException) {
            MicroException exception = (MicroException) throwable;
            if (exception.getMessage() != null) {
                Toast.makeText(this, getResources().getString(R.string.microssm_error_tips, throwable.getMessage(), ((MicroException) throwable).getErrorCode()), Toast.LENGTH_LONG).show();
                return;
            }
        }
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
