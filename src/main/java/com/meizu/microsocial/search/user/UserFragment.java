/*
 * Shows a paged list of users, either loaded as soon as the content inflates or as search results
 * driven by onSearch, with pull-to-refresh, load-more on scroll and follow toggling. Requests go
 * through UserPresenter, and results come back through the UserView callbacks, which fill userList
 * and switch between the list and the tip states. In search mode, a search made while the page is
 * hidden waits in searchPending until the page becomes visible or inflates. Follow changes are
 * written to the shared UserFollowState, and rows are brought in line with it whenever this page
 * is shown again.
 */
package com.meizu.microsocial.search.user;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.meizu.microlib.base.MvpBaseFragment;
import com.meizu.microlib.error.MicroException;
import com.meizu.microsocial.bean.UserFollowState;
import com.meizu.microsocial.common.DisplayUtil;
import com.meizu.microsocial.common.NetworkCheck;
import com.meizu.microsocial.data.MicroBBSUserInfo;
import com.meizu.microsocial.interfaces.OnFollowClick;
import com.meizu.microsocial.interfaces.OnSearchContent;
import com.meizu.microsocial.ui.CustomRefreshLayout;
import com.meizu.microsocial.ui.loadmore.LoadMoreView3;
import com.meizu.microssm.R;

import java.util.ArrayList;
import java.util.List;

//用户搜索
@Route(path = "/microssm/personal_interested")
public class UserFragment extends MvpBaseFragment implements OnFollowClick, OnSearchContent, UserContract.UserView<List<MicroBBSUserInfo>> {
    private CustomRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private UserAdapter adapter;
    private List<MicroBBSUserInfo> userList = new ArrayList<>();
    /**
     * Stays false until a non-empty first page arrives; while it is false, an empty result or a
     * load error shows the full-page tips instead of the list.
     */
    private boolean dataLoaded;
    /**
     * Holds the latest hasMore from the presenter and gates the scroll listener's load-more
     * trigger.
     */
    private boolean hasMore;
    /**
     * Allows one follow or unfollow request at a time; it is cleared when a request starts and set
     * again by every success and error callback.
     */
    private boolean followEnabled = true;

    @Autowired(name = "isSearch")
    public boolean isSearch;

    /**
     * Set when onSearch runs while this page is not visible. setUserVisibleHint or
     * onContentInflated then starts the search, and it is cleared when a result or error arrives
     * in search mode.
     */
    private boolean searchPending;
    /**
     * Passed unchanged to every load; it stays null until onSearch sets it.
     */
    private String keyword;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //ARouter依赖注入--对搜索模式赋值
        ARouter.getInstance().inject(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // A non-null recyclerView means the content is already inflated; before that,
        // onContentInflated picks up the pending search instead.
        if (null != recyclerView && searchPending && isSearch && isVisibleToUser) {
            loadData(true);
        }

        scheduleContentLoad(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean showLoad = getUserVisibleHint();
        scheduleContentLoad(showLoad);
    }

    /**
     * Brings follow flags in line with UserFollowState when the page becomes visible. It does
     * nothing if the page is hidden, the list is empty, or the shared state reports no change.
     * Each row that UserFollowState.isChange reports as out of date has its flag flipped; for
     * example, a row cached as followed that was unfollowed elsewhere becomes unfollowed. A single
     * notifyDataSetChanged then redraws all rows.
     */
    private void scheduleContentLoad(boolean showLoad) {
        if (!showLoad)
            return;

        if (null == userList || 1 > userList.size() || null == adapter) {
            return;
        }

        if (!UserFollowState.state().hasChange()) {
            return;
        }

        //是否同步了各个页面的关注状态
        boolean hasChange = false;
        int size = userList.size();
        for (int index = 0; index < size; index++) {
            MicroBBSUserInfo item = userList.get(index);

            if (null == item)
                continue;

            boolean isChange = UserFollowState.state().isChange(item.getUid(), item.isFollowed());

            if (isChange) {
                hasChange = true;
                item.setFollowed(!item.isFollowed());
            }
        }

        if (hasChange) {
            adapter.notifyDataSetChanged();
        }
    }

    protected UserPresenter newPresenter() {
        return new UserPresenter();
    }

    @Override
    public void onContentInflated(View view) {
        this.refreshLayout = view.findViewById(R.id.microssm_id_pullrefresh);
        this.recyclerView = view.findViewById(R.id.microssm_id_recyclerview);

        setupRecyclerView(recyclerView);
        setupRefresh(refreshLayout);

        // The spinner shows before any load; in search mode with no pending search, it stays on
        // until a search result or error hides it.
        showRefreshing();

        if (!this.isSearch)
            loadData(true);

        //开始异步搜索数据
        if (this.searchPending && isSearch)
            loadData(true);

    }

    private boolean shouldLoadMore(@android.support.annotation.NonNull RecyclerView recyclerView, int newState) {
        return DisplayUtil.isSlideToBottom(recyclerView, newState);
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        if (null == recyclerView) {
            return;
        }

        adapter = new UserAdapter(userList, UserFragment.this);
        final LinearLayoutManager manager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@android.support.annotation.NonNull RecyclerView recyclerView, int newState) {

                // Load-more is asked for only when scrolling stops at the bottom and the last page
                // reported more data. notifyLoadMoreToLoading puts the adapter's footer into its
                // loading state, and the onLoadMoreRequested callback below fetches the next page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && null != adapter && hasMore) {

                    if (shouldLoadMore(recyclerView, newState))
                        adapter.notifyLoadMoreToLoading();

                }
            }
        });

        // The fade-in animation plays only the first time each position appears.
        adapter.isFirstOnly(true);
        adapter.openLoadAnimation(new AlphaInAnimation());
        adapter.setLoadMoreView(new LoadMoreView3());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                loadMore();
            }
        }, recyclerView);
    }

    private void showRefreshing() {

        if (null != refreshLayout)
            refreshLayout.setRefreshing(true);
    }

    private void hideRefreshing() {
        if (null == refreshLayout)
            return;

        if (!refreshLayout.isRefreshing())
            return;

        refreshLayout.setRefreshing(false);
    }

    private void loadMore() {
        loadData(false);
    }

    private void setupRefresh(CustomRefreshLayout refreshLayout) {
        if (null == refreshLayout) {
            return;
        }


        refreshLayout.enableCustomBehavior();

        //刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing hasMore first keeps the scroll listener from asking for a further page
                // while the first page reloads.
                hasMore = false;
                loadData(true);
            }
        });
    }

    /**
     * A refresh makes the presenter restart at page 0 and clears dataLoaded, so an empty first
     * page shows the empty state; passing false asks for the next page instead. The presenter cast
     * holds because createPresenter returns a UserPresenter.
     */
    private void loadData(boolean refresh) {
        if (refresh)
            dataLoaded = false;

        hideTips();

        if (null != this.refreshLayout && refresh) {
            refreshLayout.setVisibility(View.VISIBLE);
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(true);
        }

        UserPresenter presenter = (UserPresenter) getPresenter();
        presenter.loadMembers(this.keyword, refresh);
    }

    @Override
    public void onNoMoreData() {

        // Passing true hides the load-more footer rather than leaving an end-of-list footer
        // showing.
        if (null != adapter)
            adapter.loadMoreEnd(true);
    }

    //关注成功
    @Override
    public void onFollowSuccess(long uid) {
        followEnabled = true;
        // The change is recorded in the shared state first, so other pages can sync this user even
        // if no row here matches.
        UserFollowState.state().update(uid, true);

        int size = null == userList ? 0 : userList.size();

        int index = 0;
        // A linear scan for the first row with this uid. For example, with three rows and a match
        // at index 1 the loop stops at 1, while no match leaves index equal to size and the method
        // returns.
        while (index < size) {
            MicroBBSUserInfo item = userList.get(index);
            if (null != item && uid == item.getUid())
                break;
            index++;
        }

        if (index >= size)
            return;

        // 修改该关注状态
        MicroBBSUserInfo item = userList.get(index);
        item.setFollowed(true);

        //更新UI
        if (null != adapter)
            adapter.refreshNotifyItemChanged(index);
    }

    //关注出错
    @Override
    public void onFollowError(Throwable e) {
        followEnabled = true;
        // A MicroException with a message is shown with that message and its error code in a long
        // toast; anything else gets a short generic failure toast.
        if (e instanceof MicroException && null != e.getMessage()) {
            String message = e.getMessage();
            int code = ((MicroException) e).getErrorCode();
            Toast.makeText(getActivity(), getResources().getString(R.string.microssm_error_tips, message, code), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), "关注失败", Toast.LENGTH_SHORT).show();
        }
    }

    //取消关注成功
    @Override
    public void onUnFollowSuccess(long uid) {
        followEnabled = true;
        // Follows the same flow as onFollowSuccess with the flag set to false: the shared state is
        // updated first, then the first row with this uid.
        UserFollowState.state().update(uid, false);

        int size = null == userList ? 0 : userList.size();

        int index = 0;
        while (index < size) {
            MicroBBSUserInfo item = userList.get(index);
            if (null != item && uid == item.getUid())
                break;

            index++;
        }

        if (index >= size)
            return;

        //找到需要修改的, 修改关注状态
        MicroBBSUserInfo item = userList.get(index);
        item.setFollowed(false);

        //更新UI
        if (null != adapter)
            adapter.refreshNotifyItemChanged(index);
    }

    //取消关注出错
    @Override
    public void onUnFollowError(Throwable e) {

        followEnabled = true;

        if (e instanceof MicroException && null != e.getMessage()) {
            String message = e.getMessage();
            int code = ((MicroException) e).getErrorCode();
            Toast.makeText(getActivity(), getResources().getString(R.string.microssm_error_tips, message, code), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), "取消关注失败", Toast.LENGTH_SHORT).show();
        }
    }

    //请求数据解析
    @Override
    public void onDataLoaded(List<MicroBBSUserInfo> data, boolean hasMore, boolean isRefresh) {
        this.hasMore = hasMore;
        hideRefreshing();
        if (null == recyclerView || null == adapter)
            return;

        // In search mode, pull-to-refresh is turned off once results arrive, and the list that
        // onSearch hid is shown again.
        if (isSearch && null != refreshLayout)
            refreshLayout.setEnabled(!isSearch);

        if (isSearch)
            this.searchPending = false;


        if (isSearch)
            recyclerView.setVisibility(View.VISIBLE);


        // Full-page tips appear only for an empty first page, for example a refresh that returns
        // zero records while dataLoaded is false. An empty load-more page falls through instead
        // and appends nothing.
        boolean noData1 = !dataLoaded && isRefresh && (null == data || 1 > data.size());
        if (noData1) {
            if (null != refreshLayout)
                refreshLayout.setVisibility(View.INVISIBLE);

            showTips();

            if (isSearch)
                showNoSearchState();

            if (!isSearch)
                showEmptyState();

            setTipsClickListener(
                    (v) -> retryFirstPage(v)
            );


            return;
        }

        dataLoaded = true;

        if (null != refreshLayout) {
            refreshLayout.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(false);
        }

        if (isRefresh) {
            // userList was handed to the adapter when it was built; it is cleared here before
            // addData appends the new first page.
            userList.clear();
            adapter.addData(data);

            if (hasMore)
                adapter.loadMoreComplete();

            // After a refresh, the footer is hidden when no more pages exist; after a load-more,
            // passing false keeps the end-of-list footer visible.
            if (false == hasMore)
                adapter.loadMoreEnd(true);
        } else {
            adapter.addData(data);

            if (hasMore)
                adapter.loadMoreComplete();

            if (!hasMore)
                adapter.loadMoreEnd(false);
        }
    }

    //首页重试
    private void retryFirstPage(View view) {

        // The retry goes ahead only when NetworkCheck.isClickAllowed returns true.
        boolean clickAllowed = NetworkCheck.isClickAllowed(view);

        if (!clickAllowed)
            return;

        if (null != refreshLayout) {
            refreshLayout.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(false);
        }

        hideTips();

        loadData(true);
    }

    @Override
    public void onLoadError(Throwable e) {
        hideRefreshing();

        if (isSearch && null != refreshLayout)
            refreshLayout.setEnabled(!isSearch);

        if (isSearch)
            this.searchPending = false;


        if (isSearch && null != recyclerView)
            recyclerView.setVisibility(View.VISIBLE);

        //首页错误
        if (!dataLoaded) {

            // Before any page has loaded, the error replaces the list with tips: the no-search
            // state in search mode or the error view otherwise, and a tap retries from page 0.
            if (null != refreshLayout)
                refreshLayout.setVisibility(View.INVISIBLE);


            showTips();

            if (isSearch)
                showNoSearchState();

            if (!isSearch)
                showError(e);

            setTipsClickListener(
                    (v) -> bindTipsViews(v)
            );

            return;
        }

        // Once a page has loaded, only the load-more footer switches to its failed state.
        if (null != adapter)
            adapter.loadMoreFail();
    }

    /**
     * This is the retry handler for the error tips. Unlike retryFirstPage, it leaves hideTips to
     * loadData, which calls it anyway.
     */
    private void bindTipsViews(View v) {

        boolean clickAllowed = NetworkCheck.isClickAllowed(v);

        if (!clickAllowed)
            return;

        if (null != refreshLayout) {
            refreshLayout.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(false);
        }

        loadData(true);
    }


    //关注
    @Override
    public void onFollow(long uid) {
        //拦截多次点击
        if (!followEnabled)
            return;

        // Cleared before the request, so further taps are ignored until onFollowSuccess or
        // onFollowError sets it again.
        followEnabled = false;

        UserPresenter presenter = (UserPresenter) getPresenter();
        presenter.follow(uid);
    }

    //取消关注
    @Override
    public void onUnFollow(long uid) {
        //拦截多次点击
        if (!followEnabled)
            return;

        followEnabled = false;

        UserPresenter presenter = (UserPresenter) getPresenter();
        presenter.unfollow(uid);
    }

    //搜索
    @Override
    public void onSearch(String key) {

        // The list stays hidden until results arrive; if the page is not visible, the search waits
        // in searchPending.
        this.keyword = key;
        if (null != this.recyclerView)
            this.recyclerView.setVisibility(View.INVISIBLE);


        boolean showLoad = getUserVisibleHint();
        if (showLoad)
            loadData(true);
        else {
            searchPending = true;
        }
    }

    @Override
    public void clear() {

        // Only search mode clears its results; the plain list is kept.
        if (!isSearch)
            return;

        if (null == userList || null == adapter)
            return;

        userList.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.microssm_mvp_base_relativelayout_fragment;
    }

    @Override
    public int getDelayedLayoutId() {
        return R.layout.microssm_user_search_layout;
    }
}
