/*
 * Shows a paged, refreshable list of users for userId: the users it follows when followType is 0,
 * otherwise its fans. initViews injects the Intent extras, builds the RecyclerView and
 * pull-to-refresh, then starts a refresh load through MyFollowPresenter. The presenter answers
 * through showData, showLoadError and onNoMoreData. Follow button taps arrive from MyFollowAdapter
 * as onFollow and onUnFollow, and followEnabled blocks further taps until the presenter reports a
 * result. The loaded flag decides whether errors and empty results replace the whole screen with
 * tips or only touch the load-more footer. onResume syncs follow flags with UserFollowState.
 */
package com.meizu.microsocial.personal.myfollow;

import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.meizu.microsocial.data.MicroBBSUserInfo;
import com.meizu.microsocial.interfaces.OnFollowClick;
import com.meizu.microsocial.ui.CustomRefreshLayout;
import com.meizu.microsocial.ui.loadmore.LoadMoreView3;
import com.meizu.microssm.R;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/microssm/follow_and_fans")
public class MyFollowActivity extends MvpActivity<MyFollowPresenter> implements OnFollowClick, MyFollowContract.View2<List<MicroBBSUserInfo>> {
    private CustomRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MyFollowAdapter adapter;
    /**
     * True once any page has been shown since the last refresh started; loadData(true) resets it.
     */
    private boolean loaded;

    @Autowired(name = "type")
    public int followType;// 0 关注 1 粉丝

    @Autowired(name = "uid")
    public long userId;// 用户Id

    @Override
    protected int getLayoutId() {
        return R.layout.microssm_myfollow_layout;
    }

    @Override
    protected MyFollowPresenter createPresenter() {
        return newPresenter();
    }

    protected MyFollowPresenter newPresenter() {
        return new MyFollowPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();

        refreshFollowStates();
    }

    /**
     * Only after a page has been shown, and only if UserFollowState reports a change, each row
     * whose isChange(uid, followed) is true has its flag flipped; the whole list is then redrawn
     * once if any row changed.
     */
    private void refreshFollowStates() {
        if (!this.loaded) return;
        if (userList != null && 1 <= userList.size() && adapter != null) {
            if (!UserFollowState.state().hasChange()) return;
            boolean hasChange = false;
            for (int i = 0; i < userList.size(); ++i) {
                MicroBBSUserInfo bean = userList.get(i);
                if (bean != null && UserFollowState.state().isChange(bean.getUid(), bean.isFollowed())) {
                    bean.setFollowed(!bean.isFollowed());
                    hasChange = true;
                }
            }
            if (hasChange) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The adapter is constructed with this same list, and the follow callbacks search it by uid.
     */
    private List<MicroBBSUserInfo> userList = new ArrayList<>();
    /**
     * Cleared when a follow or unfollow request starts and set again by each of the four result
     * callbacks, so only one such request is in flight at a time.
     */
    private boolean followEnabled = true;

    @Override
    public void onFollowed(long userId) {
        followEnabled = true;

        UserFollowState.state().update(userId,true);

        for (int i = 0; userList != null && i < userList.size(); ++i) {
            MicroBBSUserInfo bean = userList.get(i);
            if (bean != null && userId == bean.getUid()) {
                bean.setFollowed(true);
                if (adapter != null) {
                    adapter.refreshNotifyItemChanged(i);
                }
                break;
            }
        }
    }

    @Override
    public void onFollowFailed(Throwable t) {
        followEnabled = true;

        if (t instanceof MicroException && t.getMessage() != null) {
            Toast.makeText(this, getResources().getString(R.string.microssm_error_tips, t.getMessage(), ((MicroException) t).getErrorCode()), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "关注失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onUnfollowed(long userId) {
        followEnabled = true;

        UserFollowState.state().update(userId,false);

        for (int i = 0; userList != null && i < userList.size(); ++i) {
            MicroBBSUserInfo bean = userList.get(i);
            if (bean != null && userId == bean.getUid()) {
                bean.setFollowed(false);
                if (adapter != null) {
                    adapter.refreshNotifyItemChanged(i);
                }
                break;
            }
        }
    }

    @Override
    public void onUnfollowFailed(Throwable t) {
        followEnabled = true;

        if (t instanceof MicroException && t.getMessage() != null) {
            Toast.makeText(this, getResources().getString(R.string.microssm_error_tips, t.getMessage(), ((MicroException) t).getErrorCode()), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "取消关注失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFollow(long yid) {
        if (!followEnabled) return;
        followEnabled = false;

        getPresenter().follow(yid);
    }

    @Override
    public void onUnFollow(long yid) {
        if (!followEnabled) return;
        followEnabled = false;

        getPresenter().unfollow(yid);
    }

    /**
     * Mirrors the last hasNextPage; the scroll listener only triggers load-more while it is true.
     */
    private boolean canLoadMore;

    @Override
    public void onNoMoreData() {
        if (adapter != null){
            adapter.loadMoreEnd(true);
        }
    }

    @Override
    public void showData(List<MicroBBSUserInfo> data, boolean hasNextPage, boolean refresh) {
        this.canLoadMore = hasNextPage;

        hideRefreshing();

        if (recyclerView == null || adapter == null) {
            return;
        }

        // An empty first page replaces the list with an empty-state tip; its click restores the
        // refresh layout, shows the spinner and reloads from page 0. loaded stays false in this
        // case.
        if (refresh && (data == null || 1 > data.size())) {
            if (refreshLayout != null) {
                refreshLayout.setVisibility(View.INVISIBLE);
            }
            showTips();
            showEmptyState();
            setTipsClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If NetworkCheck.isClickAllowed returns false the click does nothing and the tips
                    // stay.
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

        this.loaded = true;

        recyclerView.setVisibility(View.VISIBLE);

        // A refresh clears the old rows before adding the new page; appending just adds.
        if (refresh) {
            userList.clear();
            adapter.addData(data);
            if (hasNextPage) {
                adapter.loadMoreComplete();
            }
            // The flag tells BaseQuickAdapter whether to hide the end-of-list footer: true after a
            // refresh, false after appending.
            if (!hasNextPage){
                adapter.loadMoreEnd(true);
            }
        } else {
            adapter.addData(data);
            if (hasNextPage) {
                adapter.loadMoreComplete();
            }
            if (!hasNextPage){
                adapter.loadMoreEnd(false);
            }
        }
    }

    @Override
    public void showLoadError(Throwable t) {
        hideRefreshing();

        if (!this.loaded) {
            if (refreshLayout != null) {
                refreshLayout.setVisibility(View.INVISIBLE);
            }
            showTips();
            showError(t);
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

        if (adapter != null){
            adapter.loadMoreFail();
        }
    }

    private void showRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
    }

    private void hideRefreshing() {
        if (refreshLayout == null) return;
        // Calls setRefreshing(false) only when the layout is actually refreshing.
        if (!refreshLayout.isRefreshing()) return;
        refreshLayout.setRefreshing(false);
    }

    private void setupRefresh(CustomRefreshLayout refreshLayout) {
        if (refreshLayout == null) return;

        // 设置刷新行为
        refreshLayout.enableCustomBehavior();
        // 下拉监听
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Blocks scroll-triggered load-more while the pull refresh reloads page 0.
                canLoadMore = false;
                loadData(true);
            }
        });
    }

    @Override
    protected void initViews() {
        // 依赖注入
        ARouter.getInstance().inject(this);

        if (followType==0){
            showTitle(R.string.microssm_myfollow);
        }else {
            showTitle(R.string.microssm_fans);
        }

        refreshLayout = findViewById(R.id.microssm_id_pullrefresh);
        recyclerView = findViewById(R.id.microssm_id_recyclerview);

        setupRecyclerView(recyclerView);

        setupRefresh(refreshLayout);

        // The spinner is started by hand because the first load does not come from a pull gesture.
        showRefreshing();
        loadData(true);
    }

    private boolean isScrolledToEnd(@NonNull RecyclerView recyclerView, int newState) {
        return DisplayUtil.isScrolledToBottom(recyclerView, newState);
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        if (recyclerView == null) return;

        adapter = new MyFollowAdapter(userList, this);

        adapter.isFirstOnly(true);
        adapter.openLoadAnimation(new AlphaInAnimation());
        adapter.setLoadMoreView(new LoadMoreView3());
        // 设置LayoutManager
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only when scrolling settles, more pages exist and the list is at the bottom is
                // the footer switched to loading; the adapter's load-more listener then calls
                // onLoadMore.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter != null && canLoadMore) {
                    // 微社交，滚动到底部自动触发加载
                    if (isScrolledToEnd(recyclerView, newState)) {
                        // 将界面更新到加载更多状态
                        adapter.notifyLoadMoreToLoading();
                    }
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // 处理加载更多事件
                onLoadMore();
            }
        }, recyclerView);
    }

    private void onLoadMore() {
        // 加载更多
        loadData(false);
    }

    /**
     * A refresh clears loaded first, so a failure before the first page arrives shows the
     * full-screen error tip.
     */
    private void loadData(boolean refresh) {
        if (refresh) {
            loaded = false;
        }
        if (followType != 0) {
            getPresenter().loadFans(userId, refresh);
        } else {
            getPresenter().loadFollowings(userId, refresh);
        }
    }
}
