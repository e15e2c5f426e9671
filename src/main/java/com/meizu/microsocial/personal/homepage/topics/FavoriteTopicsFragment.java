/*
 * Shows a two-column staggered grid of topics, with pull-to-refresh, paging and an empty or error
 * tips view. The grid lists the topics a user follows (uid), or search results for a keyword when
 * isSearch is set. onCreate injects the routed arguments, and onContentInflated binds the views.
 * It then either loads at once or, with a visibleHeight, first pads the tips area once it is
 * measured. scheduleContentLoad calls TopicsPresenter, and results come back through the
 * TopicsView methods showItems and showError. The flags loaded, pendingRefresh, hasMore and
 * refreshEnabled carry state between these calls and the pager's visibility and enable calls.
 */
package com.meizu.microsocial.personal.homepage.topics;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.animation.AlphaInAnimation;
import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.microlib.base.MvpBaseFragment;
import com.meizu.microsocial.decoration.SpacingDecoration;
import com.meizu.microsocial.common.AppRouter;
import com.meizu.microsocial.common.DisplayUtil;
import com.meizu.microsocial.common.NetworkCheck;
import com.meizu.microsocial.data.TopicsItemData;
import com.meizu.microsocial.interfaces.OnSearchContent;
import com.meizu.microsocial.interfaces.RefreshLayoutEnabledListener;
import com.meizu.microsocial.ui.CustomRefreshLayout;
import com.meizu.microsocial.ui.widget.CustomLoadMoreView;
import com.meizu.microssm.R;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/microssm/personal_topics")
public class FavoriteTopicsFragment extends MvpBaseFragment implements OnSearchContent,
        RefreshLayoutEnabledListener, TopicsContract.TopicsView<List<TopicsItemData<Object>>> {
    @Autowired(name = "uid")
    public long uid;
    @Autowired(name = "isSearch")
    public boolean isSearch;
    @Autowired(name = "visibleHeight")
    public int visibleHeight;
    /**
     * The adapter is built on this same list, so clearing it here also empties the adapter's data.
     */
    private List<TopicsItemData<Object>> items = new ArrayList<>();
    private CustomRefreshLayout refreshLayout;
    private FavoriteTopicsAdapter adapter;
    private RecyclerView recyclerView;
    private NestedScrollView nestedScrollView;
    /**
     * Set when a search arrives while the page is not visible; the load runs when the page becomes
     * visible or its views inflate, and showItems or showError clear it.
     */
    private boolean pendingRefresh;
    /**
     * Reset by every refresh load; while it is false, an empty or failed result shows the
     * full-page tips instead of touching the list.
     */
    private boolean loaded;
    /**
     * Whether the last page said more exists; the scroll listener requests another page only while
     * this is true.
     */
    private boolean hasMore;
    private String searchKeyword;
    /**
     * The posted padding task; while it is non-null a second schedule is skipped, and
     * onDestroyView clears it.
     */
    private Runnable scrollRunnable;
    /**
     * The desired pull-to-refresh enable state; a request that arrives mid-refresh is only
     * recorded here and applied by showItems or showError.
     */
    private boolean refreshEnabled = true;

    @Override
    protected BasePresenter createPresenter() {
        return createTopicsPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (recyclerView != null) {
            // A deferred search runs on becoming visible, but only once the views exist; otherwise
            // onContentInflated picks it up.
            if (pendingRefresh && isSearch && isVisibleToUser) {
                scheduleContentLoad(true);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (refreshLayout == null) {
            return;
        }
        // A repeated request with the same value is ignored.
        if (refreshEnabled == enabled) {
            return;
        }
        refreshEnabled = enabled;
        // The layout is not toggled while it spins; the stored value is applied when the result
        // arrives.
        if (refreshLayout.isRefreshing()) {
            return;
        }
        refreshLayout.setEnabled(refreshEnabled);
    }

    @Override
    public void onSearch(String searchKeyword) {
        this.searchKeyword = searchKeyword;
        if (recyclerView != null) {
            // Old results are hidden until the new ones arrive; showItems and showError make the
            // list visible again.
            recyclerView.setVisibility(View.INVISIBLE);
        }
        // A visible page searches at once; a hidden one defers the search until setUserVisibleHint
        // or view inflation.
        if (getUserVisibleHint()) {
            scheduleContentLoad(true);
        } else {
            pendingRefresh = true;
        }
    }

    @Override
    public void clear() {
        // Only a search page is cleared; the followed-topics list keeps its data.
        if (!isSearch) {
            return;
        }
        if (items == null || adapter == null) {
            return;
        }
        items.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void cancelPendingLoad() {
        if (adapter == null) {
            return;
        }
        // Ends paging, hiding the load-more footer.
        adapter.loadMoreEnd(true);
    }

    @Override
    public void showItems(List<TopicsItemData<Object>> list, boolean hasMore, boolean refresh) {
        this.hasMore = hasMore;
        stopRefreshing();
        // Search results always leave pull-to-refresh disabled: refreshEnabled is forced false,
        // then applied below.
        if (isSearch && refreshLayout != null) {
            refreshEnabled = false;
        }
        if (refreshLayout != null) {
            refreshLayout.setEnabled(refreshEnabled);
        }
        if (recyclerView == null || adapter == null) {
            return;
        }
        if (isSearch) {
            pendingRefresh = false;
            recyclerView.setVisibility(View.VISIBLE);
        }
        // Example: a refresh that returns an empty list shows the no-search or empty state with a
        // retry, because every refresh reset loaded; an empty non-refresh page falls through and
        // adds nothing.
        if (!loaded && refresh && (list == null || 1 > list.size())) {
            if (refreshLayout != null) {
                refreshLayout.setVisibility(View.INVISIBLE);
            }
            showTips();
            if (isSearch) {
                showNoSearchState();
            }
            if (!isSearch) {
                showEmptyState();
            }
            setTipsClickListener(this::onEmptyRetry);
            return;
        }
        loaded = true;
        hideTips();
        if (refreshLayout != null) {
            refreshLayout.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(false);
        }
        // A refresh replaces the list; when it is the last page the footer is hidden (true), while
        // a later last page keeps the end footer visible (false).
        if (refresh) {
            items.clear();
            adapter.addData(list);
            if (hasMore) {
                adapter.loadMoreComplete();
            }
            if (!hasMore) {
                adapter.loadMoreEnd(true);
            }
            return;
        }
        adapter.addData(list);
        if (hasMore) {
            adapter.loadMoreComplete();
        }
        if (!hasMore) {
            adapter.loadMoreEnd(false);
        }
    }

    private void onEmptyRetry(View view) {
        if (!NetworkCheck.isClickAllowed(view)) {
            return;
        }
        if (refreshLayout != null) {
            refreshLayout.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(false);
        }
        hideTips();
        scheduleContentLoad(true);
    }

    @Override
    public void showError(Throwable throwable) {
        stopRefreshing();
        if (isSearch && refreshLayout != null) {
            refreshEnabled = false;
        }
        if (refreshLayout != null) {
            refreshLayout.setEnabled(refreshEnabled);
        }
        if (isSearch) {
            pendingRefresh = false;
            recyclerView.setVisibility(View.VISIBLE);
        }
        // A failure before any data shows the full-page tips with a retry; once data is shown,
        // only the load-more footer is marked failed and the list stays.
        if (!loaded) {
            if (refreshLayout != null) {
                refreshLayout.setVisibility(View.INVISIBLE);
            }
            showTips();
            if (isSearch) {
                showNoSearchState();
            }
            if (!isSearch) {
                super.showError(throwable);
            }
            setTipsClickListener(this::onErrorRetry);
            return;
        }
        if (adapter != null) {
            adapter.loadMoreFail();
        }
    }

    private void onErrorRetry(View view) {
        if (!NetworkCheck.isClickAllowed(view)) {
            return;
        }
        if (refreshLayout != null) {
            refreshLayout.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(false);
        }
        // scheduleContentLoad hides the tips itself before loading.
        scheduleContentLoad(true);
    }

    protected TopicsPresenter createTopicsPresenter() {
        return new TopicsPresenter();
    }

    @Override
    public int getDelayedLayoutId() {
        return R.layout.microssm_home_recommend_layout;
    }

    @Override
    public int getContentLayoutId() {
        // A visibleHeight of 0 picks the plain layout; any other value picks the scroll variant
        // used with the padding step in onContentInflated.
        return visibleHeight == 0 ? R.layout.microssm_mvp_base_relativelayout_fragment
                : R.layout.microssm_mvp_base_scroll_relativelayout_fragment;
    }

    public void onTopicClick(int position) {
        if (!NetworkCheck.isClickAllowed(null)) {
            return;
        }
        if (items == null) {
            return;
        }
        // items is the adapter's own list, so the click position indexes it directly.
        TopicsItemData<Object> item = items.get(position);
        if (item == null) {
            return;
        }
        AppRouter.openTopicsMore(item.getTitle(), item.getId());
    }

    private void loadIfVisible() {
        // The followed-topics list always loads here; a search page loads only when a search was
        // deferred.
        if (!isSearch) {
            scheduleContentLoad(true);
        }
        if (pendingRefresh && isSearch) {
            scheduleContentLoad(true);
        }
    }

    @Override
    public void onContentInflated(View contentView) {
        bindTipsViews(contentView);
        // With a visibleHeight, the first load waits for the posted padding task, which calls
        // loadIfVisible itself.
        if (visibleHeight > 0) {
            scheduleHeightPadding();
            return;
        }
        loadIfVisible();
    }

    private void stopRefreshing() {
        if (refreshLayout == null) {
            return;
        }
        if (!refreshLayout.isRefreshing()) {
            return;
        }
        refreshLayout.setRefreshing(false);
    }

    private void scheduleContentLoad(boolean refresh) {
        // Clearing loaded makes this result count as a first load, so an empty or failed refresh
        // brings the tips back.
        if (refresh) {
            loaded = false;
        }
        hideTips();
        // A search refresh turns pull-to-refresh back on and shows the spinner; the follow list
        // leaves the layout untouched. The casts assume createTopicsPresenter returned a
        // TopicsPresenter.
        if (isSearch) {
            if (refreshLayout != null && refresh) {
                refreshEnabled = true;
                refreshLayout.setVisibility(View.VISIBLE);
                refreshLayout.setEnabled(refreshEnabled);
                refreshLayout.setRefreshing(true);
            }
            ((TopicsPresenter) getPresenter()).searchTopics(searchKeyword, refresh);
            return;
        }
        ((TopicsPresenter) getPresenter()).loadFollowTopics(uid, refresh);
    }

    private void setupRefreshLayout(CustomRefreshLayout refreshLayout) {
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.enableCustomBehavior();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing hasMore stops scroll-triggered paging until the refreshed result
                // reports again.
                hasMore = false;
                scheduleContentLoad(true);
            }
        });
    }

    private boolean canLoadMore(@NonNull RecyclerView recyclerView, int scrollState) {
        return DisplayUtil.canLoadMore(recyclerView, scrollState);
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The next page is requested only when scrolling settles, more pages exist, and
                // DisplayUtil reports the end is reachable; the adapter then calls
                // onLoadMoreRequested below.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                if (adapter == null) {
                    return;
                }
                if (!hasMore) {
                    return;
                }
                if (!canLoadMore(recyclerView, newState)) {
                    return;
                }
                adapter.notifyLoadMoreToLoading();
            }
        });
        // The adapter shares items, so showItems and clear work on the adapter's data directly.
        adapter = new FavoriteTopicsAdapter(items);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(
                2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        // 0 is StaggeredGridLayoutManager.GAP_HANDLING_NONE, so items are not moved to fill column
        // gaps.
        staggeredGridLayoutManager.setGapStrategy(0);
        recyclerView.addItemDecoration(new SpacingDecoration(getResources().
                getDimensionPixelSize(R.dimen.microssm_home_item_interval), true));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onTopicClick(position);
            }
        });
        // The fade-in plays only the first time each item appears.
        adapter.isFirstOnly(true);
        adapter.openLoadAnimation(new AlphaInAnimation());
        adapter.setLoadMoreView(new CustomLoadMoreView());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                scheduleContentLoad(false);
            }
        }, recyclerView);
    }

    private void setNestedScrollVisible(boolean visible) {
        if (nestedScrollView == null) {
            return;
        }
        nestedScrollView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getTipsLayout() != null) {
            // Removing the posted task stops the padding code from running on a destroyed view;
            // nulling it lets a new view schedule again.
            getTipsLayout().removeCallbacks(scrollRunnable);
        }
        scrollRunnable = null;
    }

    @Override
    public void showTips() {
        // The nested scroll container follows the tips: it is shown before them and hidden after
        // them.
        setNestedScrollVisible(true);
        super.showTips();
    }

    @Override
    public void hideTips() {
        super.hideTips();
        setNestedScrollVisible(false);
    }

    private void scheduleHeightPadding() {
        if (getTipsLayout() == null) {
            return;
        }
        // The padding and the first load run at most once per view; if the tips layout or the
        // nested scroll view is missing, neither happens from here.
        if (scrollRunnable != null) {
            return;
        }
        if (nestedScrollView == null) {
            return;
        }
        // Once the tips layout is measured, pad the scroll view so the tips sit in the visible area.
        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                if (getTipsLayout() == null) {
                    return;
                }
                // If the tips are at least visibleHeight tall, nothing is padded, but the first
                // load still starts.
                if (visibleHeight <= getTipsLayout().getHeight()) {
                    loadIfVisible();
                    return;
                }
                // Example: with visibleHeight 1000 and tips 400 tall, the top padding is (1000 -
                // 400) / 2 = 300.
                nestedScrollView.setPadding(0,
                        (visibleHeight - getTipsLayout().getHeight()) / 2, 0, 0);
                loadIfVisible();
            }
        };
        getTipsLayout().post(scrollRunnable);
    }

    private void bindTipsViews(View contentView) {
        if (contentView == null) {
            return;
        }
        nestedScrollView = contentView.findViewById(R.id.microssm_id_nestedscrollview);
        // The tips area starts out shown, and hideTips removes it once loading starts or data
        // arrives.
        setNestedScrollVisible(true);
        refreshLayout = contentView.findViewById(R.id.microssm_id_pullrefresh);
        recyclerView = contentView.findViewById(R.id.microssm_id_recyclerview);
        setupRefreshLayout(refreshLayout);
        setupRecyclerView(recyclerView);
        // The spinner starts at once for the follow list, which loads on inflate, and for a search
        // page only when a search was deferred.
        if (refreshLayout != null && !isSearch) {
            refreshLayout.setRefreshing(true);
        }
        if (refreshLayout != null && pendingRefresh && isSearch) {
            refreshLayout.setRefreshing(true);
        }
    }

}
