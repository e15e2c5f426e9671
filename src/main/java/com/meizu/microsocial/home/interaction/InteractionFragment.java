/*
 * Shows the logged-in user's interaction feed: two fixed header rows carrying new-like and
 * new-follow counts, followed by comment rows loaded page by page through InteractionPresenter.
 * The first load starts once the page is visible, its views exist and the user is logged in. A
 * refresh resets counts and view flags, then fetches the first comments page and the stats, which
 * showComments and showStats apply. onComplete scrolls to the top and then triggers a delayed
 * refresh, while dragging, hiding, stopping or destroying the view cancels it. Further pages are
 * requested from the scroll listener.
 */
package com.meizu.microsocial.home.interaction;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.animation.AlphaInAnimation;
import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.microlib.base.MvpBaseFragment;
import com.meizu.microlib.callback.Callback;
import com.meizu.microlib.error.MicroException;
import com.meizu.microlib.ui.manager.CustomLinearLayoutManager;
import com.meizu.microsocial.common.DisplayUtil;
import com.meizu.microsocial.common.NetworkCheck;
import com.meizu.microsocial.common.UserInfoUtil;
import com.meizu.microsocial.data.BaseMultiItemData;
import com.meizu.microsocial.data.InteractionCommentData;
import com.meizu.microsocial.data.InteractionStatsData;
import com.meizu.microsocial.data.MemberUserData;
import com.meizu.microsocial.data.RecommendImageItemData;
import com.meizu.microsocial.exceptions.TipsUtil;
import com.meizu.microsocial.ui.CustomRefreshLayout;
import com.meizu.microsocial.ui.loadmore.LoadMoreView3;
import com.meizu.microssm.R;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/microssm/interaction")
public class InteractionFragment extends MvpBaseFragment implements Callback, InteractionContract.View2<List<InteractionCommentData<MemberUserData, RecommendImageItemData>>, InteractionStatsData> {

    private CustomRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Set once a comments page has been shown and cleared at the start of every refresh; while
     * false, showStats leaves the header rows alone.
     */
    private boolean dataLoaded;

    /**
     * The list handed to the adapter; after initItems or a refresh, positions 0 and 1 hold the
     * like and follow header rows.
     */
    private List<BaseMultiItemData> items = new ArrayList<>();
    private InteractionFragmentAdapter adapter;

    /**
     * Set when the user opens the like or follow list, so later stats replies keep that header's
     * count at zero until the next refresh.
     */
    private boolean likeViewed, followViewed;
    private int newLikeCount, newFollowCount;
    /**
     * Whether the last page reported more data; the scroll listener asks for another page only
     * while this is true.
     */
    private boolean hasMore;

    private Runnable scrollToTopRunnable;
    /**
     * Set when onComplete had to scroll up first; the next idle scroll state then starts the
     * refresh.
     */
    private boolean scrollToTopPending;
    /**
     * True while this fragment shows the refresh spinner; onComplete ignores calls while it is
     * set.
     */
    private boolean refreshing;
    private Runnable refreshRunnable;
    /**
     * True from scheduleRefresh until its runnable runs or is cancelled.
     */
    private boolean refreshScheduled;
    /**
     * Lets scheduleContentLoad start a load at most once per instance, since nothing in this class
     * sets it back to false.
     */
    private boolean requested;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * A queued copy of the runnable is removed before posting, so repeated calls run it once. If
     * the list is already at the top, the runnable shows the spinner and schedules a refresh 300
     * ms later. Otherwise it smooth-scrolls to position 0 and leaves the scroll listener to start
     * the refresh when scrolling goes idle.
     */
    @Override
    public void onComplete() {
        if (recyclerView == null || refreshing) return;
        if (scrollToTopRunnable != null) {
            recyclerView.removeCallbacks(scrollToTopRunnable);
        }
        if (scrollToTopRunnable == null) {
            scrollToTopRunnable = new Runnable() {
                @Override
                public void run() {
                    if (isAtTop()) {
                        showRefreshing();
                        scheduleRefresh();
                    } else {
                        scrollToTopPending = true;
                        recyclerView.smoothScrollToPosition(0);
                    }
                }
            };
        }
        recyclerView.post(scrollToTopRunnable);
    }

    /**
     * canScrollVertically(-1) is false when nothing lies above the first visible row; a missing
     * view counts as being at the top.
     */
    private boolean isAtTop() {
        if (recyclerView == null) {
            return true;
        }
        return !recyclerView.canScrollVertically(-1);
    }

    /**
     * Starts the first load only when nothing is loaded yet, the page is visible, the views are
     * inflated, the user is logged in and no earlier request came from here. It is called from
     * both setUserVisibleHint and onResume, so whichever of the two arrives after the views exist
     * can start it.
     */
    private void scheduleContentLoad(boolean visible) {
        //加载数据
        if (dataLoaded) {
            return;
        }
        if (!visible) {
            return;
        }
        if (refreshLayout == null) {
            return;
        }
        if (!UserInfoUtil.isLogin()) {
            return;
        }
        if (requested) {
            return;
        }
        requested = true;
        hideTips();
        refreshLayout.setVisibility(View.VISIBLE);
        showRefreshing();
        loadData(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        scheduleContentLoad(isVisibleToUser);
        if (!isVisibleToUser) {
            // Leaving the page drops a pending delayed refresh and hides its spinner.
            cancelPending(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        cancelPending(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        scheduleContentLoad(getUserVisibleHint());
    }

    /**
     * Queued runnables are removed before the view references are cleared; later presenter
     * callbacks then find recyclerView null and return early.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //离开页面 取消异步操作
        cancelPending(true);
        if (recyclerView != null && scrollToTopRunnable != null) {
            recyclerView.removeCallbacks(scrollToTopRunnable);
        }
        recyclerView = null;
        scrollToTopRunnable = null;
        refreshRunnable = null;
    }

    protected InteractionPresenter newPresenter() {
        return new InteractionPresenter();
    }

    /**
     * Stores each new count unless the user already opened that list, then writes the counts into
     * the header rows. For example, 3 new likes and 5 new follows with likeViewed true set only
     * newFollowCount to 5, so row 1 shows 5 and row 0 stays at zero.
     */
    @Override
    public void showStats(InteractionStatsData data) {
        if (!followViewed) {
            newFollowCount = data.getNewFollowed();
        }
        if (!likeViewed) {
            newLikeCount = data.getNewLiked();
        }

        // If stats arrive before the first comments page, the counts are only stored here;
        // buildItems later places them into the fresh header rows.
        if (dataLoaded && items != null && 2 <= items.size()) {

            InteractionCommentData<MemberUserData, RecommendImageItemData> interactionCommentData1 = null;
            //已点击去查看点赞时保持清零
            if (!likeViewed) {
                BaseMultiItemData interactionCommentData = items.get(0);
                if (interactionCommentData != null) {
                    interactionCommentData1 = interactionCommentData.getInteractionCommentData();
                }
                if (interactionCommentData1 != null) {
                    interactionCommentData1.setMessageNumber(newLikeCount);
                }
            }

            //已点击去查看新增关注时保持清零
            if (!followViewed) {
                BaseMultiItemData baseMultiItemData = items.get(1);
                if (baseMultiItemData != null) {
                    interactionCommentData1 = baseMultiItemData.getInteractionCommentData();
                }
                if (interactionCommentData1 != null) {
                    interactionCommentData1.setMessageNumber(newFollowCount);
                }
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showNoMore() {
        if (adapter != null) {
            adapter.loadMoreEnd(true);
        }
    }

    /**
     * A refresh replaces the list with the two header rows plus the page, and a later page is
     * appended. When no more data exists, loadMoreEnd receives true after a refresh and false
     * after a further page.
     */
    @Override
    public void showComments(List<InteractionCommentData<MemberUserData, RecommendImageItemData>> data, boolean isRefresh, boolean hasMore) {
        this.hasMore = hasMore;

        // The spinner is hidden before the view check, so a late reply never leaves the refreshing
        // flag set.
        hideRefreshing();
        if (recyclerView == null || adapter == null) {
            return;
        }
        dataLoaded = true;
        if (isRefresh) {
            items.clear();
            adapter.addData(buildItems(isRefresh, data));
            if (hasMore) {
                // Load more starts disabled in setupRecyclerView and is switched on only when a
                // refreshed page reports more data.
                adapter.setEnableLoadMore(true);
                adapter.loadMoreComplete();
            }
            if (!hasMore) {
                adapter.loadMoreEnd(true);
            }
        } else {
            adapter.addData(buildItems(isRefresh, data));
            if (hasMore) {
                adapter.loadMoreComplete();
            }
            if (!hasMore) {
                adapter.loadMoreEnd(false);
            }
        }
    }


    /**
     * Wraps each comment as item type 3. On a refresh it inserts the follow row (type 2) and then
     * the like row (type 1) at index 0, so the order becomes like, follow, comments. Example: 2
     * comments give 4 items on a refresh and 2 on load more.
     */
    private List<BaseMultiItemData> buildItems(boolean isRefresh, List<InteractionCommentData<MemberUserData, RecommendImageItemData>> data) {
        List<BaseMultiItemData> baseMultiItemDataList = new ArrayList<>();
        for (int i = 0; data != null && i < data.size(); i++) {
            BaseMultiItemData base = BaseMultiItemData.getBaseData().setInteractionCommentData(data.get(i)).setItemType(3);
            baseMultiItemDataList.add(base);
        }

        if (isRefresh) {
            BaseMultiItemData baseMultiItemData = BaseMultiItemData.getBaseData()
                    .setInteractionCommentData(new InteractionCommentData<MemberUserData, RecommendImageItemData>()
                            .setMessageNumber(newFollowCount)).setItemType(2);
            baseMultiItemDataList.add(0, baseMultiItemData);

            BaseMultiItemData baseMultiItemData1 = BaseMultiItemData.getBaseData()
                    .setInteractionCommentData(new InteractionCommentData<MemberUserData, RecommendImageItemData>()
                            .setMessageNumber(newLikeCount)).setItemType(1);
            baseMultiItemDataList.add(0, baseMultiItemData1);
        }
        return baseMultiItemDataList;
    }

    /**
     * A failed page is marked only after data has been shown once. A MicroException with a message
     * shows that message and its error code in a long toast, and anything else shows a short
     * generic toast.
     */
    @Override
    public void showCommentsError(Throwable throwable) {
        hideRefreshing();
        if (adapter != null && dataLoaded) {
            adapter.loadMoreFail();
        }

        if ((throwable instanceof MicroException) && throwable.getMessage() != null) {
            Toast.makeText(getActivity(), getResources().getString(R.string.microssm_error_tips, throwable.getMessage(), ((MicroException) throwable).getErrorCode()), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), "获取评论信息失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showStatsError(Throwable throwable) {

    }

    /**
     * When no user is logged in, it hides the list, shows the login tips and wires the login
     * button, then returns without any request. Otherwise a refresh resets the counts and view
     * flags and asks for the first comments page and the stats, while load more asks only for the
     * next comments page.
     */
    private void loadData(boolean refresh) {
        if (!UserInfoUtil.isLogin()) {
            if (refreshLayout != null) {
                refreshLayout.setVisibility(View.INVISIBLE);
            }
            showTips();
            showNotLoggedInState();
            setLoginClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkCheck.isClickAllowed(null)) {
                        if (getActivity() != null) {
                            TipsUtil.needToLogin(getActivity());
                        }
                    }
                }
            });
            return;
        }
        if (refresh) {
            //刷新时重置未读数和查看状态
            newLikeCount = 0;
            newFollowCount = 0;
            dataLoaded = false;
            likeViewed = false;
            followViewed = false;
        }
        ((InteractionPresenter) getPresenter()).loadComments(refresh);
        if (refresh) {
            ((InteractionPresenter) getPresenter()).loadStats();
        }
    }

    private void loadMore() {
        loadData(false);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.microssm_mvp_base_relativelayout_fragment;
    }

    @Override
    public int getDelayedLayoutId() {
        return R.layout.microssm_home_interaction_layout;
    }

    /**
     * Only positions 0 and 1, the header rows, open the message list: 0 maps to type 1 for likes
     * and 1 to type 2 for follows, and positions above 1 do nothing. Before navigating, the count
     * is zeroed and the viewed flag set, so later stats keep that badge cleared.
     */
    public void openMessageList(int i) {
        if (!NetworkCheck.isClickAllowed(null)) {
            return;
        }
        if (1 >= i) {
            int type = 1;
            if (i == 0) {
                likeViewed = true;
                newLikeCount = 0;
            }
            if (1 == i) {
                followViewed = true;
                newFollowCount = 0;
                type = 2;
            }
            clearUnreadCount(i);

            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            ARouter.getInstance().build("/microssm/interaction_about_me").with(bundle).navigation();
        }
    }

    /**
     * Seeds the two header rows so badges show before the first reply, with the like row first to
     * match the order from buildItems.
     */
    private void initItems() {
        if (items == null) {
            return;
        }
        items.clear();

        BaseMultiItemData baseMultiItemData1 = BaseMultiItemData.getBaseData()
                .setInteractionCommentData(new InteractionCommentData<MemberUserData, RecommendImageItemData>()
                        .setMessageNumber(newLikeCount)).setItemType(1);
        items.add(baseMultiItemData1);

        BaseMultiItemData baseMultiItemData = BaseMultiItemData.getBaseData()
                .setInteractionCommentData(new InteractionCommentData<MemberUserData, RecommendImageItemData>()
                        .setMessageNumber(newFollowCount))
                .setItemType(2);
        items.add(baseMultiItemData);
    }

    /**
     * Creates the adapter over items, then wires scrolling, animation, the load-more footer and
     * listener, and item clicks. Load more starts disabled and is enabled later by showComments.
     */
    private void setupRecyclerView(final RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        initItems();
        adapter = new InteractionFragmentAdapter(items);
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                // State 1 is RecyclerView's dragging state: a user drag cancels any pending
                // refresh and the refresh that was waiting on the scroll to the top.
                if (1 == newState) {
                    //当进行拖拽时，停止下拉刷新逻辑
                    cancelPending(true);
                    scrollToTopPending = false;
                }
                // The smooth scroll started by onComplete has finished, so the delayed refresh is
                // scheduled now.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && scrollToTopPending) {
                    scrollToTopPending = false;
                    showRefreshing();
                    scheduleRefresh();
                }
                // When the list is idle at the bottom and more pages exist, the adapter switches
                // its footer to loading, which leads to loadMore through the load-more listener.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && adapter != null
                        && hasMore
                        && shouldLoadMore(recyclerView, newState)) {
                    adapter.notifyLoadMoreToLoading();
                }
            }
        });

        // 设置动画，渐显效果
        adapter.isFirstOnly(true);
        // Combined with isFirstOnly(true) above, rows fade in only the first time they appear.
        adapter.openLoadAnimation(new AlphaInAnimation());
        adapter.setLoadMoreView(new LoadMoreView3());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                openMessageList(i);
            }
        });
        //初始化为不可加载，由滚动监听触发加载更多
        adapter.setEnableLoadMore(false);
    }

    private boolean shouldLoadMore(@NonNull RecyclerView rv, int state) {
        return DisplayUtil.isScrolledToBottom(rv, state);
    }

    /**
     * Zeroes the badge of header row 0 or 1 and redraws only that row. Indexes outside 0..1 or
     * past the list end, null rows and a count already at zero are ignored.
     */
    private void clearUnreadCount(int i) {
        if (items == null) {
            return;
        }
        if (i < 0 || 1 < i || i >= items.size()) {
            return;
        }
        BaseMultiItemData baseMultiItemData = items.get(i);
        if (baseMultiItemData == null) {
            return;
        }
        InteractionCommentData<MemberUserData, RecommendImageItemData> comment = baseMultiItemData.getInteractionCommentData();
        if (comment == null) {
            return;
        }
        int unreadCount = comment.getMessageNumber();
        if (unreadCount > 0) {
            comment.setMessageNumber(0);
            if (adapter != null) {
                adapter.refreshNotifyItemChanged(i);
            }
        }
    }

    private void showRefreshing() {
        if (refreshLayout == null) {
            return;
        }
        refreshing = true;
        refreshLayout.setRefreshing(true);
    }

    /**
     * The flag is cleared even when the layout was not spinning, so onComplete is not blocked
     * afterwards.
     */
    private void hideRefreshing() {
        if (refreshLayout == null) {
            return;
        }
        refreshing = false;
        if (!refreshLayout.isRefreshing()) {
            return;
        }
        refreshLayout.setRefreshing(false);
    }

    /**
     * A pull-to-refresh clears hasMore, so the scroll listener cannot request another page until
     * the new reply reports more data.
     */
    private void setupRefreshLayout(CustomRefreshLayout refreshLayout) {
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.enableCustomBehavior();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新时加载数据忽略是否已加载过完整数据
                hasMore = false;
                loadData(true);
            }
        });
    }

    /**
     * Views are found and set up before loading. The spinner shows only for a logged-in user,
     * because loadData shows the login tips instead when no one is logged in.
     */
    @Override
    public void onContentInflated(View view) {
        refreshLayout = view.findViewById(R.id.microssm_id_pullrefresh);
        recyclerView = view.findViewById(R.id.microssm_id_recyclerview);
        setupRecyclerView(recyclerView);
        setupRefreshLayout(refreshLayout);
        if (UserInfoUtil.isLogin()) {
            showRefreshing();
        }
        loadData(true);
    }

    /**
     * Removes a queued delayed refresh. With refresh true it also hides the spinner, but only if a
     * refresh was actually scheduled, so a load already in flight keeps its spinner.
     */
    private void cancelPending(boolean refresh) {
        if (refresh && refreshScheduled) {
            hideRefreshing();
            refreshScheduled = false;
        }
        if (recyclerView != null && refreshRunnable != null) {
            recyclerView.removeCallbacks(refreshRunnable);
        }
    }

    /**
     * The scheduled flag is set before cancelPending(false), so an earlier queued run is replaced
     * without hiding the spinner. One reused runnable is then posted to run 300 ms later; it
     * clears the flag and hasMore and reloads from the first page.
     */
    private void scheduleRefresh() {
        if (recyclerView == null) {
            return;
        }
        refreshScheduled = true;
        cancelPending(false);
        if (refreshRunnable == null) {
            refreshRunnable = new Runnable() {
                @Override
                public void run() {
                    refreshScheduled = false;
                    //刷新时加载数据忽略是否已加载过完整数据
                    hasMore = false;
                    loadData(true);
                }
            };
        }
        recyclerView.postDelayed(refreshRunnable, 300);
    }
}
