/*
 * Shows one list of topics, picked by category, in a pull-to-refresh layout, and hands all loading
 * to TopicsItemPresenter. onContentInflated builds the adapter over the items list, shows the
 * refresh indicator and requests the first page. The presenter answers through the View2
 * callbacks, which add rows, end paging or swap the list for a tips view with retry. The loaded
 * flag splits behaviour: before the first non-empty page, empty or failed results show tips;
 * afterwards, failures only mark the load-more footer failed.
 */
package com.meizu.microsocial.topics.item;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.animation.AlphaInAnimation;
import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.microlib.base.MvpBaseFragment;
import com.meizu.microlib.error.MicroException;
import com.meizu.microsocial.common.AppRouter;
import com.meizu.microsocial.common.DisplayUtil;
import com.meizu.microsocial.common.NetworkCheck;
import com.meizu.microsocial.common.UserInfoUtil;
import com.meizu.microsocial.data.BaseMultiItemData;
import com.meizu.microsocial.data.MemberUserData;
import com.meizu.microsocial.data.TopicsData;
import com.meizu.microsocial.data.TopicsItemData;
import com.meizu.microsocial.topics.list.TopicsActivity;
import com.meizu.microsocial.ui.CustomRefreshLayout;
import com.meizu.microsocial.ui.loadmore.LoadMoreView3;
import com.meizu.microssm.R;

import flyme.support.v7.widget.y;

import java.util.ArrayList;
import java.util.List;

public class TopicsItemFragment extends MvpBaseFragment implements TopicsItemContract.View2 {
    //布局参数
    private int itemType; //列表子项显示模式

    /**
     * Set from every page result; the scroll listener asks for another page only while it is true.
     */
    private boolean hasMore;
    /**
     * Becomes true at the first non-empty page and is cleared by each retry, so the next empty or
     * failed reply falls back to the tips view again.
     */
    private boolean loaded;

    /**
     * This is the list the adapter was built over. The fragment clears it and adds to it directly,
     * and clicks look rows up here by adapter position.
     */
    private List<BaseMultiItemData> items = new ArrayList<BaseMultiItemData>();

    private TopicsAdapter adapter;
    private CustomRefreshLayout refreshLayout;
    private y popupMenu;                //长按更多菜单

    /**
     * 7 loads followed topics, 6 and 9 load hot topics (9 also adds history headings), and any
     * other value is sent as a tag id. The adapter also receives this value as its view mode.
     */
    private int category = 6;         //分类
    /**
     * 1 shows the create-topic entry and turns off the long-press menu. 2 makes a tap open the
     * topic's follow-up page instead of returning the topic.
     */
    private int displayModel = 2;     //显示模式


    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onNextPageLoaded(Object result, boolean append, boolean hasMoreItems) {
        renderPage((List) result, append, hasMoreItems);
    }

    @Override
    public void onFirstPageLoaded(Object result, boolean hasMoreItems, boolean append) {
        renderFirstPage((List) result, hasMoreItems, append);
    }

    public TopicsItemFragment withItemType(int itemType) {
        this.itemType = itemType;
        return this;
    }

    public TopicsItemFragment withCategory(int type) {
        category = type;
        return this;
    }

    public TopicsItemFragment withDisplayModel(int model) {
        displayModel = model;
        return this;
    }

    /**
     * category and displayModel are stored under these keys and read back in onCreate when the
     * fragment is recreated.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt("mID", category);
        outState.putInt("mModel", displayModel);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != savedInstanceState) {
            category = savedInstanceState.getInt("mID");
            displayModel = savedInstanceState.getInt("mModel");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The menu was anchored to a view in this layout, so the reference is dropped when the
        // view goes away.
        if (null != popupMenu) {
            popupMenu.d();
            popupMenu = null;
        }
    }

    protected TopicsItemPresenter newPresenter() {
        return new TopicsItemPresenter();
    }

    /**
     * Does nothing unless a refresh is showing. It then stops the indicator and disables the
     * layout; showRefresh re-enables it before spinning, so the layout is only enabled while the
     * fragment itself is showing a refresh.
     */
    private void hideRefresh() {
        if (null == refreshLayout) {
            return ;
        }
        if (!refreshLayout.isRefreshing()) {
            return ;
        }

        refreshLayout.setRefreshing(false);
        refreshLayout.setEnabled(false);
    }

    private void showRefresh() {
        if (null != refreshLayout) {
            if (!refreshLayout.isRefreshing()) {
                refreshLayout.setEnabled(true);
                refreshLayout.setRefreshing(true);
            }
        }
    }

    private void resetRefreshLayout(CustomRefreshLayout layout) {
        if (null == layout) {
            return ;
        }
        layout.enableCustomBehavior();
    }

    /**
     * Example: with displayModel 2, any topic opens its follow-up page. Otherwise, an ended topic
     * (status other than 2) only shows a toast, and a running one is returned to the hosting
     * activity.
     */
    public void onTopicClicked(int position) {
        // Proceeds only when NetworkCheck.isClickAllowed returns true.
        if (!NetworkCheck.isClickAllowed(null)) {
            return ;
        }
        TopicsItemData<MemberUserData> topic = null;
        // An out-of-range position throws inside get, and the exception is swallowed. This leaves
        // topic null, so the tap is ignored.
        try {
            topic = items.get(position).getTopicItemData();
        } catch (Exception ex) {

        }
        if (null == topic) {
            return ;
        }

        if (2 == displayModel) {
            AppRouter.openTopicsMore(topic.getTitle(), topic.getId());
            return ;
        }

        if (2 != topic.getStatus()) {
            Toast.makeText(getActivity(), R.string.microssm_selected_topics_ended, Toast.LENGTH_SHORT).show();
            return ;
        }
        openTopic(topic, false);
    }

    @Override
    public void onContentInflated(View root) {
        // The list is rebuilt from empty each time the content view is inflated.
        items.clear();
        refreshLayout = (CustomRefreshLayout) root.findViewById(R.id.microssm_id_pullrefresh);
        resetRefreshLayout(refreshLayout);

        // category is passed as the adapter's view mode, so the adapter's check against 7 matches
        // the followed-topics category.
        adapter = new TopicsAdapter(items, category);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());

        //无子列表
        TextView tv = (TextView) root.findViewById(R.id.microssm_id_no_tipics);
        // The create-topic entry is shown only with displayModel 1 outside category 9. Tapping it
        // returns a null topic marked as manual.
        if (null != tv && 1 == displayModel && 9 != category) {
            tv.setVisibility(View.VISIBLE);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkCheck.isClickAllowed(v)) {
                        return ;
                    }
                    openTopic(null, true);
                }
            });
        }

        // Category 9 hides the entry whatever visibility the layout gives it.
        if (9 == category && null != tv) {
            tv.setVisibility(View.GONE);
        }

        RecyclerView mRecyclerView = (RecyclerView) root.findViewById(R.id.microssm_id_recyclerview);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                // The footer is switched to loading only when scrolling has stopped, more pages
                // remain and the list is scrolled to its end.
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (null != adapter && hasMore && shouldLoadMore(view, scrollState)) {
                        adapter.notifyLoadMoreToLoading();
                    }
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onTopicClicked(position);
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Returning true consumes every long press. The menu opens only for category 7
                // outside displayModel 1, and only for a position inside items.
                if (7 != category || 1 == displayModel) {
                    return true;
                }

                if (null == items || 1 > items.size() || position < 0 || position >= items.size()) {
                    return  true;
                }
                BaseMultiItemData baseItem = items.get(position);
                if (null == baseItem) {
                    return true;
                }
                showTopicMenu(view, baseItem.getTopicItemData());
                return true;
            }
        });

        adapter.isFirstOnly(true);
        adapter.openLoadAnimation(new AlphaInAnimation());
        adapter.setLoadMoreView(new LoadMoreView3());
        // Both the footer and the scroll listener end in loadMore, which requests the next page
        // without the full loading state.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mRecyclerView);

        //刷新并加载
        showRefresh();
        // true shows loading for the first request; loadMore passes false for later pages.
        scheduleContentLoad(true);
    }

    private boolean shouldLoadMore(@NonNull RecyclerView view, int dy) {
        return DisplayUtil.isScrolledToEnd(view, dy);
    }

    private void showTopicMenu(View root, TopicsItemData<MemberUserData> data) {
        final FragmentActivity activity = getActivity();
        if (null == activity ||  null == root || null == data) {
            return ;
        }

        View holder = root.findViewById(R.id.microssm_id_title);
        // The menu anchors on the row's title view when the row has one, otherwise on the whole
        // row.
        holder = null != holder && holder instanceof TextView ? (TextView) holder : root;

        popupMenu = new y(activity, holder);
        popupMenu.a(R.menu.microssm_menu_more_popup);
        // Exactly one of the first two entries is visible: pin when stick is 0, unpin otherwise.
        // This relies on their order in the menu resource.
        MenuItem item = popupMenu.a().getItem(0); //更多---置顶
        if (null != item) {
            item.setVisible(0 == data.getStick());
        }
        item = popupMenu.a().getItem(1); //更多---取消置顶
        if (null != item) {
            item.setVisible(0 != data.getStick());
        }

        popupMenu.a(new y.b_2() {
            @Override
            public boolean a(MenuItem item) {
                // Pin and unpin go through the presenter, and its answer comes back in the onStick
                // and onUnstick callbacks. The post action navigates with a TopicsData built from
                // the topic's id and title. Any other item returns false as unhandled.
                if (R.id.microssm_id_overhead == item.getItemId()) {
                    ((TopicsItemPresenter) getPresenter()).loadStickTopic(data.getId());
                } else if (R.id.microssm_id_not_overhead == item.getItemId()) {
                    ((TopicsItemPresenter) getPresenter()).loadUnstickTopic(data.getId());
                } else if (R.id.microssm_id_follow == item.getItemId()) {
                    TopicsData topics = new TopicsData(data.getId(), data.getTitle());
                    ARouter.getInstance().build(
                            "/microssm/post").withParcelable("topics_data", topics).navigation();
                } else {
                    return false;
                }
                return true;
            }
        });
        popupMenu.c();
    }

    private void scheduleContentLoad(boolean showLoading) {
        // Picks the source by category: the signed-in user's followed topics for 7, hot topics for
        // 6 and 9, and tag topics keyed by category otherwise. The same call serves first loads,
        // retries and next pages.
        if (7 == category) {
            ((TopicsItemPresenter) getPresenter()).loadFollowedTopics(UserInfoUtil.getUid(), showLoading);
        } else if (6 == category ||
                9 == category) {
            ((TopicsItemPresenter) getPresenter()).loadHotTopics(showLoading);
        } else {
            ((TopicsItemPresenter) getPresenter()).loadTagTopics(category, showLoading);
        }
    }

    @Override
    public void onStickSuccess() {
        // Reloads the followed list with loading shown so the new pin order appears. Other
        // categories are left unchanged.
        if (7 == category) {
            ((TopicsItemPresenter) getPresenter()).loadFollowedTopics(UserInfoUtil.getUid(), true);
        }
    }

    @Override
    public void onStickFailed(Throwable error) {
        // A MicroException with a message shows that message plus its error code; any other error
        // gets a fixed short toast.
        if (error instanceof MicroException && null != error.getMessage()) {
            Toast.makeText(getActivity(), getResources().getString(R.string.microssm_error_tips,
                    error.getMessage(), ((MicroException) error).getErrorCode()), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), "顶置失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onUnstickSuccess() {
        if (7 == category) {
            ((TopicsItemPresenter) getPresenter()).loadFollowedTopics(UserInfoUtil.getUid(), true);
        }
    }

    @Override
    public void onUnstickFailed(Throwable error) {
        if (error instanceof MicroException && null != error.getMessage()) {
            Toast.makeText(getActivity(), getResources().getString(R.string.microssm_error_tips,
                    error.getMessage(), ((MicroException) error).getErrorCode()), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), "取消顶置失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoadMoreEnded() {
        if (null != adapter) {
            adapter.loadMoreEnd(true);
        }
    }

    @Override
    public void onRefreshEnded() {
        // Ends paging exactly as onLoadMoreEnded does.
        if (null != adapter) {
            adapter.loadMoreEnd(true);
        }
    }

    private void loadMore() {
        scheduleContentLoad(false);
    }

    /**
     * hasMore and the refresh indicator are updated before the adapter check, so they are set even
     * if no adapter exists yet.
     */
    public void renderFirstPage(List<TopicsItemData<MemberUserData>> result, boolean hasMoreItems, boolean append) {
        hasMore = hasMoreItems;
        hideRefresh();
        if (null == adapter) {
            return ;
        }
        // Before any page has loaded, an empty result hides the list and shows the empty tips with
        // a retry. Once loaded, an empty page falls through and only updates paging.
        if (!loaded && (null == result || 1 > result.size())) {
            if (null != refreshLayout) {
                refreshLayout.setVisibility(View.INVISIBLE);
            }
            showTips();
            showEmptyState();
            setTipsClickListener(v -> retryRefresh(v));
            return ;
        }
        loaded = true;


        // When append is true the page replaces the list and may carry category 9 headings; when
        // false, rows are added after the existing ones. Example: category 9 with 2 history topics
        // and 3 results gives 7 rows: a history heading, 2 history rows, a hot heading and 3
        // topics.
        if (append) {
            items.clear();
            adapter.addData(buildItems(true, result));
            if (hasMoreItems) {
                // loadMoreEnd gets true when the list was replaced and false when rows were
                // appended.
                adapter.loadMoreComplete();
            }
            if (!hasMoreItems) {
                adapter.loadMoreEnd(true);
            }
        } else {
            adapter.addData(buildItems(false, result));
            if (hasMoreItems) {
                adapter.loadMoreComplete();
            }
            if (!hasMoreItems) {
                adapter.loadMoreEnd(false);
            }
        }
    }

    /**
     * Clears loaded so the reply is treated as a first page again. It then shows the list with its
     * spinner, hides the tips and requests with loading shown.
     */
    private void retryRefresh(View v) {
        if (!NetworkCheck.isClickAllowed(v)) {
            return ;
        }
        loaded = false;
        if (null != refreshLayout) {
            refreshLayout.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(true);
        }
        hideTips();
        scheduleContentLoad(true);
    }

    /**
     * Headings are added only for a replaced, non-empty category 9 page. Every topic row takes the
     * fragment's itemType, which must be one of the adapter's row types 3, 4 or 5 to be bound.
     */
    private List<BaseMultiItemData> buildItems(boolean append, List<TopicsItemData<MemberUserData>> result) {
        List<BaseMultiItemData> newItems = new ArrayList<BaseMultiItemData>();

        if (append && null != result && 0 < result.size()) {
            //添加标签历史
            if (9 == category) {
                addHotHistory(UserInfoUtil.getTopics(), newItems);
                newItems.add(BaseMultiItemData.getBaseData()
                        .setTitle(getResources().getString(R.string.microssm_topics_hot_title))
                        .setItemType(2));
            }
        }

        for (int i = 0; null != result && i < result.size(); i++) {
            newItems.add(BaseMultiItemData.getBaseData()
                    .setTopicItemData(result.get(i))
                    .setItemType(itemType));
        }

        return newItems;
    }

    @Override
    public void onFirstPageFailed(Throwable error) {
        hideRefresh();
        // In category 9 with saved history, the history is shown instead of the error and the list
        // stays visible. The rows go straight into items, so notifyDataSetChanged is used rather
        // than addData.
        if (!loaded) {
            if (9 == category) {
                //判断是否有热门历史记录
                if (addHotHistory(UserInfoUtil.getTopics(), items)) {
                    if (null != adapter) {
                        adapter.notifyDataSetChanged();
                    }
                    return ;
                }
            }

            if (null != refreshLayout) {
                refreshLayout.setVisibility(View.INVISIBLE);
            }
            showTips();
            showError(error);
            setTipsClickListener(v -> retryFailedRefresh(v));
        } else if (null != adapter) {
            adapter.loadMoreFail();
        }
    }

    /**
     * Same steps as retryRefresh.
     */
    private void retryFailedRefresh(View v) {
        if (!NetworkCheck.isClickAllowed(v)) {
            return ;
        }
        loaded = false;
        if (null != refreshLayout) {
            refreshLayout.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(true);
        }
        hideTips();
        scheduleContentLoad(true);
    }

    public void renderPage(List<TopicsItemData<MemberUserData>> result, boolean append, boolean hasMoreItems) {
        hasMore = hasMoreItems;
        hideRefresh();
        if (null == adapter) {
            return ;
        }
        if (!loaded && (null == result || 1 > result.size())) {
            if (null != refreshLayout) {
                refreshLayout.setVisibility(View.INVISIBLE);
            }
            showTips();
            showEmptyState();
            setTipsClickListener(v -> retryEmpty(v));
            return ;
        }
        loaded = true;

        // Unlike renderFirstPage, a replaced list here never gets headings, because buildItems is
        // always given false.
        if (append) {
            items.clear();
            adapter.addData(buildItems(false, result));
            if (hasMoreItems) {
                adapter.loadMoreComplete();
            }
            if (!hasMoreItems) {
                adapter.loadMoreEnd(true);
            }
        } else {
            adapter.addData(buildItems(false, result));
            if (hasMoreItems) {
                adapter.loadMoreComplete();
            }
            if (!hasMoreItems) {
                adapter.loadMoreEnd(false);
            }
        }
    }

    /**
     * Same steps as retryRefresh.
     */
    private void retryEmpty(View v) {
        if (!NetworkCheck.isClickAllowed(v)) {
            return ;
        }
        loaded = false;
        if (null != refreshLayout) {
            refreshLayout.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(true);
        }
        hideTips();
        scheduleContentLoad(true);
    }

    /**
     * Same as onFirstPageFailed, but without the category 9 history fallback.
     */
    @Override
    public void onNextPageFailed(Throwable error) {
        hideRefresh();
        if (!loaded) {
            if (null != refreshLayout) {
                refreshLayout.setVisibility(View.INVISIBLE);
            }
            showTips();
            showError(error);
            setTipsClickListener(v -> bindTipsViews(v));
        } else if (null != adapter) {
            adapter.loadMoreFail();
        }
    }

    /**
     * Same steps as retryRefresh.
     */
    private void bindTipsViews(View v) {
        if (!NetworkCheck.isClickAllowed(v)) {
            return ;
        }
        loaded = false;
        if (null != refreshLayout) {
            refreshLayout.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(true);
        }
        hideTips();
        scheduleContentLoad(true);
    }

    private void openTopic(TopicsItemData<MemberUserData> topics, boolean manually) {
        FragmentActivity activity = getActivity();

        // Only a TopicsActivity host receives the choice; under any other activity nothing
        // happens.
        if (activity instanceof TopicsActivity) {
            ((TopicsActivity) activity).finishWithResult(topics, manually);
        }
    }

    //添加标签历史
    private boolean addHotHistory(List<TopicsData> topics, List<BaseMultiItemData> newItems) {
        // History entries become topic rows with status 2, and then a heading is inserted at index
        // 0 of newItems. Null entries are skipped. The result is false only when newItems is still
        // empty after the loop, so a list that already held rows gets the heading even if no
        // history was added.
        if (null == topics || 1 > topics.size() || null == newItems) {
            return false;
        }
        for (int i = 0; i < topics.size(); i++) {
            TopicsData data = topics.get(i);
            if (null == data) {
                continue;
            }
            TopicsItemData<MemberUserData> topicData = new TopicsItemData<>();
            topicData.setTitle(data.getTitle());
            topicData.setId(data.getId());
            topicData.setStatus(2); //处理成未结束，这样点击时即可直接选中
            newItems.add(BaseMultiItemData.getBaseData()
                    .setTopicItemData(topicData)
                    .setItemType(itemType));
        }
        if (1 > newItems.size()) {
            return false;
        }
        newItems.add(0, BaseMultiItemData.getBaseData()
                .setTitle(getResources().getString(R.string.microssm_topics_hot_history_title))
                .setItemType(1));
        return true;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.microssm_mvp_base_relativelayout_fragment;
    }


    @Override
    public int getDelayedLayoutId() {
        return R.layout.microssm_topics_item_layout;
    }
}
