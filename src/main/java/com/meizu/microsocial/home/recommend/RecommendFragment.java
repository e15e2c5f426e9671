/*
 * Shows a two-column staggered feed of recommend items in a mode picked by routed arguments:
 * search results, a scene feed, a user's posts, or a liked/favourited list switched by two tabs.
 * loadData sends each load to RecommendPresenter. The view callbacks showItems and
 * showSceneRecommend render the results, and their error counterparts handle failures. These
 * callbacks share dataLoaded, refreshing and refreshEnabled to choose between a full-screen tips
 * view with a retry listener and the adapter's load-more footer. Back-to-top and the delayed
 * reload that follows run as Runnables posted on the RecyclerView, and they are cancelled on drag,
 * stop, hide and view destruction.
 */
package com.meizu.microsocial.home.recommend;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.animation.AlphaInAnimation;
import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.microlib.base.MvpBaseFragment;
import com.meizu.microlib.callback.Callback;
import com.meizu.microlib.error.MicroException;
import com.meizu.microlib.ui.manager.CustomStaggeredGridLayoutManager;
import com.meizu.microlib.util.Router;
import com.meizu.microsocial.bean.DeleteContentState;
import com.meizu.microsocial.bean.LikeState;
import com.meizu.microsocial.common.AppRouter;
import com.meizu.microsocial.common.DisplayUtil;
import com.meizu.microsocial.common.NetworkCheck;
import com.meizu.microsocial.common.SystemConfigCache;
import com.meizu.microsocial.common.UserInfoUtil;
import com.meizu.microsocial.data.BaseMultiItemData;
import com.meizu.microsocial.data.FeedAdData;
import com.meizu.microsocial.data.ImageSizeType;
import com.meizu.microsocial.data.MemberUserData;
import com.meizu.microsocial.data.RecommendImageItemData;
import com.meizu.microsocial.data.RecommendItemData;
import com.meizu.microsocial.decoration.SpacingDecoration;
import com.meizu.microsocial.interfaces.BackToTopCompleteListener;
import com.meizu.microsocial.interfaces.OnFavouriteClickListener;
import com.meizu.microsocial.interfaces.OnSearchContent;
import com.meizu.microsocial.interfaces.RefreshLayoutEnabledListener;
import com.meizu.microsocial.ui.CustomRefreshLayout;
import com.meizu.microsocial.ui.loadmore.LoadMoreView3;
import com.meizu.microssm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页推荐
 */
@Route(path = "/microssm/recommend")
public class RecommendFragment extends MvpBaseFragment implements Callback, RecommendContract.RecommendView<List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>>>
        , OnFavouriteClickListener, OnSearchContent, RefreshLayoutEnabledListener {

    //场景ID
    @Autowired(name = "sceneid")
    public String sceneId;
    //首页使用
    @Autowired(name = "ishome")
    public boolean isHome;
    //2：喜欢页面；0：社区页
    @Autowired(name = "type")
    public int contentType;
    //用户ID
    @Autowired(name = "uid")
    public long userId;
    //标题
    @Autowired(name = "title")
    public String title;
    //是否为搜索页
    @Autowired(name = "isSearch")
    public boolean isSearch;
    //可见区域高度
    @Autowired(name = "visibleHeight")
    public int visibleHeight;
    /**
     * Handed unchanged to the RecommendAdapter constructor in setupRecyclerView.
     */
    @Autowired(name = "displaystate")
    public boolean displayState;
    /**
     * When true, an item click opens AppRouter.openMySingle instead of openSingleRecommend, and
     * the adapter is told to use member routes.
     */
    @Autowired(name = "is_mine")
    public boolean isMine;

    /**
     * Login state captured when content is inflated. refreshIfVisible compares it with the current
     * state to detect a login that happened later.
     */
    private boolean isLoggedIn;
    //是否已加载过数据
    private boolean dataLoaded;
    /**
     * Wanted enabled state of pull-to-refresh, kept apart from the layout so a change made during
     * a refresh can be applied once the refresh ends.
     */
    private boolean refreshEnabled = true;
    /**
     * Last hasMore value reported with a page. The idle-scroll listener nudges the adapter to load
     * more only while this is true.
     */
    private boolean hasMore;
    /**
     * Set when onSearch arrives while the page is not visible. The search then runs from
     * setUserVisibleHint or loadInitialData, and a result or an error clears the flag.
     */
    private boolean searchPending;
    /**
     * Set once and never reset, so the login-triggered reload in refreshIfVisible happens at most
     * once per fragment instance.
     */
    private boolean refreshedOnVisible;

    private String searchKeyword;

    /**
     * Mirrors showRefreshing and hideRefreshing. While it is true, scheduleContentLoad does
     * nothing.
     */
    private boolean refreshing;
    /**
     * True from scheduleReload posting retryRunnable until that runnable runs or cancelReload
     * clears it. cancelReload(true) hides the spinner only inside this window.
     */
    private boolean retryScheduled;
    private BackToTopCompleteListener backToTopListener;
    /**
     * Set when a smooth scroll to position 0 starts. The IDLE scroll state then finishes the
     * back-to-top and schedules the reload, and a drag clears the flag.
     */
    private boolean scrollingToTop;
    /**
     * Read by scrollToTopRunnable when it runs, so the argument of the latest scheduleContentLoad
     * call decides how it runs, even though the runnable object is reused.
     */
    private boolean scrollImmediately;

    private RecyclerView recyclerView;

    //Data
    private RecommendAdapter adapter;
    /**
     * Handed to the RecommendAdapter constructor. onItemClick2 and onResume read entries from this
     * list by position, and refreshes clear it before addData.
     */
    private List<BaseMultiItemData> items = new ArrayList<>();

    /**
     * Chooses the liked list (true) or the favourited list (false) when contentType is neither 0
     * nor 1. The tab listeners set it.
     */
    private boolean isLiked = true;

    //补充广告条数据
    private int adIndex;
    //刷新为空时使用的缓存数据
    private List<BaseMultiItemData> cachedItems = new ArrayList<>();

    /**
     * Created lazily and reused by scheduleReload. It is posted on recyclerView with a 300 ms
     * delay.
     */
    private Runnable retryRunnable;
    /**
     * Created lazily and reused by scheduleContentLoad. Any earlier pending post is removed before
     * it is posted again.
     */
    private Runnable scrollToTopRunnable;
    /**
     * Non-null from the moment the padding pass is posted. It blocks a second post until
     * onDestroyView removes it and sets it to null.
     */
    private Runnable paddingRunnable;

    private CustomRefreshLayout refreshLayout;
    /**
     * Shown together with the tips and set to GONE when they hide. adjustScrollPadding pads it to
     * centre the tips.
     */
    private NestedScrollView nestedScrollView;

    @Override
    protected BasePresenter createPresenter() {
        // newPresenter is protected, so a subclass can override it to supply its own presenter.
        return newPresenter();
    }

    @Override
    public int getContentLayoutId() {
        // A visibleHeight of 0 selects the plain relative layout. Any other value selects the
        // scroll variant.
        return 0 == visibleHeight ? R.layout.microssm_mvp_base_relativelayout_fragment :
                R.layout.microssm_mvp_base_scroll_relativelayout_fragment;
    }

    @Override
    public int getDelayedLayoutId() {
        // contentType 2 selects the favourite-list layout, which holds the liked/favourite tabs.
        // Every other type uses the recommend layout.
        return 2 != contentType ? R.layout.microssm_home_recommend_layout :
                R.layout.microssm_favorite_list_layout;
    }

    @Override
    public void onContentInflated(View layoutView) {

        // Read before any load so that refreshIfVisible can later detect a login made since this
        // point.
        isLoggedIn = UserInfoUtil.isLogin();

        // Binds the views and sets up the refresh layout, adapter and tabs first, because both
        // load paths below use refreshLayout and recyclerView.
        bindTipsViews(layoutView);

        //需要调整内容位置
        if (0 < visibleHeight) {
            // The posted padding pass starts loadInitialData itself, after the tips layout has
            // been measured.
            adjustScrollPadding();
        } else {
            loadInitialData();
        }
    }

    /**
     * Non-search pages always load. A search page loads here only if a keyword arrived earlier
     * through onSearch while the page was hidden.
     */
    private void loadInitialData() {
        if (!isSearch) {
            loadData(true);
        }
        if (searchPending && isSearch) {
            loadData(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Going out of view cancels a pending delayed reload and hides its spinner. Coming into
        // view may trigger the one-time login reload.
        super.setUserVisibleHint(isVisibleToUser);

        if (!isVisibleToUser) {
            cancelReload(true);
        }
        refreshIfVisible(isVisibleToUser);
        // A non-null recyclerView means the views are bound, so a deferred search can run now.
        if (null != recyclerView && searchPending && isSearch && isVisibleToUser) {
            loadData(true);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        /**
         * 相关操作需要在视图创建以后
         */
        if (null == refreshLayout)
            return;

        // The value is stored even while refreshing. showItems and showItemsError apply the
        // stored value once the refresh ends.
        if (refreshEnabled == enabled)
            return;

        refreshEnabled = enabled;

        if (refreshLayout.isRefreshing())
            return;

        refreshLayout.setEnabled(refreshEnabled);
    }

    @Override
    public void clear() {
        // Only search pages empty their list here. Other modes keep their items.
        if (isSearch) {
            if (null == items || null == adapter) {
                return;
            }

            items.clear();

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSearch(String keyword) {
        searchKeyword = keyword;

        // The list stays hidden until showItems or showItemsError reveals it again.
        if (null != recyclerView)//在视图创建好之前，展示视图逻辑无法执行
            recyclerView.setVisibility(View.INVISIBLE);

        // A hidden page only records the search. Visibility or the first inflate runs it later
        // through searchPending.
        if (!getUserVisibleHint()) {
            searchPending = true;
            return;
        }

        loadData(true);
    }

    /**
     * Routes one load to the presenter. Search is checked first, then contentType 0 (scene feed),
     * 1 (personal posts), and otherwise the liked or favourited list by isLiked. isRefresh true
     * resets dataLoaded, so an empty or failed result brings back the full-screen tips instead of
     * the footer.
     */
    private void loadData(final boolean isRefresh) {
        //从未加载过数据
        if (isRefresh) {
            dataLoaded = false;
        }

        //Search
        if (isSearch) {
            hideTips();

            if (null != refreshLayout && isRefresh) {
                refreshLayout.setVisibility(View.VISIBLE);

                // A new search turns pull-to-refresh back on for its spinner. showItems and
                // showItemsError turn it off again for search pages.
                refreshEnabled = true;
                refreshLayout.setEnabled(refreshEnabled);

                showRefreshing();
            }

            ((RecommendPresenter) getPresenter()).loadSearch(searchKeyword, isRefresh);

            return;
        }

        //Home || Community
        if (0 == contentType) {
            // A missing or empty scene id falls back to "1" and is written back to the field,
            // matching the fallback in setupRecyclerView.
            if (null == sceneId || 1 > sceneId.length())
                sceneId = "1";

            ((RecommendPresenter) getPresenter()).refresh(isRefresh, sceneId);
        }

        //Personal || Favorite
        else {
            //个人:动态列表
            if (1 == contentType)
                ((RecommendPresenter) getPresenter()).loadPersonal(userId, isRefresh);

            //喜欢
            else if (isLiked) {
                ((RecommendPresenter) getPresenter()).loadLiked(userId, isRefresh);
            }
            //收藏
            else {
                ((RecommendPresenter) getPresenter()).loadFaved(isRefresh);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fills the @Autowired fields from the arguments, so the layout getters, load routing and
        // adapter setup that read these fields see the routed values.
        ARouter.getInstance().inject(this);
    }

    @Override
    public void onListEnd() {
        if (null == adapter)
            return;

        // Ends paging with the same flag that a refresh with no more pages uses.
        adapter.loadMoreEnd(true);
    }

    protected RecommendPresenter newPresenter() {
        return new RecommendPresenter();
    }

    /**
     * Renders one page. An empty fresh load shows a retry tips view. Otherwise a refresh replaces
     * the list and a load-more appends to it, and hasMore sets the footer to complete or ended.
     */
    public void showItems(List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>> datas, boolean isRefresh, boolean hasMore) {
        this.hasMore = hasMore;

        hideRefreshing();

        // Runs before toMultiItems, because getItemType reads the resize values this call may
        // write on the second picture.
        resizeAdjacentPics(datas, isRefresh);

        // Search pages lock pull-to-refresh after each result. Other modes re-apply the stored
        // refreshEnabled, which setEnabled may have changed while the spinner was showing.
        if (isSearch && null != refreshLayout) {
            refreshEnabled = false;
        }
        if (null != refreshLayout)
            refreshLayout.setEnabled(refreshEnabled);

        //Refresh + NoData：提示图片+文字（重新加载）
        if (!dataLoaded && isRefresh && (null == datas || 1 > datas.size())) {
            // Reached for an empty refresh when nothing has been shown since the last
            // loadData(true). The list area is hidden, and a search-specific or generic empty
            // state gets a retry listener.
            if (null != refreshLayout)
                refreshLayout.setVisibility(View.INVISIBLE);

            showTips();

            if (isSearch) {
                showNoSearchState();
            }

            if (!isSearch) {
                showEmptyState();
            }

            setTipsClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEmptyRetryClick(v);
                }
            });

            return;
        }

        // From here on dataLoaded is true, so later failures go to the load-more footer instead of
        // the tips view.
        hideTips();

        //数据非第一次加载
        dataLoaded = true;

        // The views are null after onDestroyView, so the page is dropped. dataLoaded has still
        // been set.
        if (null == recyclerView || null == adapter)
            return;

        if (isSearch) {
            searchPending = false;
        }

        recyclerView.setVisibility(View.VISIBLE);

        //刷新
        if (isRefresh) {
            // Cleared before addData so that a refresh replaces the old rows instead of appending
            // to them.
            items.clear();

            adapter.addData(toMultiItems(datas));
            //USER OPERATION:SUCCESS(NOMORE)
            if (hasMore) {
                adapter.loadMoreComplete();
            }

            if (!hasMore) {
                adapter.loadMoreEnd(true);
            }

            return;
        }
        //加载更多
        adapter.addData(toMultiItems(datas));
        if (hasMore) {
            adapter.loadMoreComplete();
        }

        // A load-more page that reports no more passes false, while a refresh with no more pages
        // passes true.
        if (!hasMore) {
            adapter.loadMoreEnd(false);
        }
    }

    private void onEmptyRetryClick(View v) {
        // Continues only when NetworkCheck.isClickAllowed returns true for this view; otherwise the tap
        // is ignored.
        if (!NetworkCheck.isClickAllowed(v))
            return;

        // Reset so that the reload can again fall back to the tips view if it comes back empty or
        // fails.
        dataLoaded = false;

        if (null != refreshLayout) {
            refreshLayout.setVisibility(View.VISIBLE);

            showRefreshing();
        }

        // The list stays hidden until the reload's result callback makes it visible again.
        if (null != recyclerView)
            recyclerView.setVisibility(View.INVISIBLE);

        hideTips();

        loadData(true);
    }

    //Convert to items
    @NonNull
    private List<BaseMultiItemData> toMultiItems(List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>> datas) {
        // A null list gives an empty result. Null entries are skipped, so result positions can
        // shift against datas: for example [a, null, b] gives two items.
        List<BaseMultiItemData> contents = new ArrayList<>();

        for (int keyI = 0; null != datas && keyI < datas.size(); keyI++) {
            RecommendItemData<List<RecommendImageItemData>, MemberUserData> item = datas.get(keyI);

            if (null == item)
                continue;

            contents.add(BaseMultiItemData.getBaseData().setRecommendData(item).setItemType(getItemType(item)));
        }

        return contents;
    }

    /**
     * An item with no pictures counts as type 1. Otherwise the first picture's shape decides.
     */
    private int getItemType(@NonNull RecommendItemData<List<RecommendImageItemData>, MemberUserData> item) {
        List<RecommendImageItemData> srcPics = item.getPics();
        if (null == srcPics || 1 > srcPics.size()) {
            return 1;
        }

        return getImageItemType(srcPics.get(0));
    }

    /**
     * Buckets a picture by width/height rounded to two decimals: below 0.9375 gives 3 (taller than
     * wide), above 1.2475 gives 2 (wider), and anything else gives 1. Examples: 1080×1440 → 0.75 →
     * 3; 504×378 → 1.33 → 2; 1×1 → 1. A null picture gives 1.
     */
    private int getImageItemType(RecommendImageItemData image) {
        if (null == image) {
            return 1;
        }

        // The resized pair is used only when heightResize is non-zero. resizeAdjacentPics always
        // writes both values.
        int width = 0 != image.getHeightResize() ? image.getWidthResize() : image.getWidth();
        int height = 0 != image.getHeightResize() ? image.getHeightResize() : image.getHeight();

        // A zero height does not throw in float division. A positive width over 0 gives Infinity,
        // which rounds huge and gives type 2. A zero width over 0 gives NaN, which rounds to 0 and
        // gives type 3.
        float imgRatio = width * 1.0f / height;
        imgRatio = roundRatio(imgRatio);

        if (0.9375f > imgRatio) {
            return 3;
        }

        if (1.2475f < imgRatio) {
            return 2;
        }

        return 1;
    }

    /**
     * Handles a failed load. On a fresh load it shows the tips view with a retry listener: the
     * no-search state for search pages, or the base error otherwise. Once data has been shown, it
     * marks the load-more footer as failed.
     */
    @Override
    public void showItemsError(Throwable e) {
        hideRefreshing();

        if (isSearch && null != refreshLayout) {
            refreshEnabled = false;
        }
        if (null != refreshLayout)
            refreshLayout.setEnabled(refreshEnabled);

        // Makes the list visible again after onSearch hid it, even though the search failed.
        if (isSearch) {
            searchPending = false;

            if (null != recyclerView) {
                recyclerView.setVisibility(View.VISIBLE);
            }
        }

        if (!dataLoaded) {
            if (null != refreshLayout)
                refreshLayout.setVisibility(View.INVISIBLE);

            showTips();

            if (isSearch) {
                showNoSearchState();
            }

            if (!isSearch) {
                // The base class fills the tips with its own error presentation for this
                // throwable.
                super.showError(e);
            }

            setTipsClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onErrorRetryClick(v);
                }
            });

            return;
        }

        //List: loadMoreFailure
        if (null == adapter)
            return;

        //展示加载更多按钮
        adapter.loadMoreFail();
    }

    /**
     * Does the same reset and full reload as onEmptyRetryClick, behind the same isClickAllowed
     * gate.
     */
    private void onErrorRetryClick(View v) {
        if (!NetworkCheck.isClickAllowed(v))
            return;

        dataLoaded = false;

        if (null != refreshLayout) {
            refreshLayout.setVisibility(View.VISIBLE);

            showRefreshing();
        }

        if (null != recyclerView)
            recyclerView.setVisibility(View.INVISIBLE);

        hideTips();

        loadData(true);
    }

    /**
     * Keeps ads that have a non-empty image and url and whose scene id is "0" or equals this
     * fragment's sceneId. Example with sceneId "3": ads for "0" and "3" are kept, while "5" or a
     * null scene id is dropped. Returns null rather than an empty list when nothing qualifies, or
     * when the source or sceneId is empty.
     */
    private List<FeedAdData> filterAds(List<FeedAdData> srcList) {
        if (null == srcList || 1 > srcList.size())
            return null;

        if (null == sceneId || 1 > sceneId.length())
            return null;

        List<FeedAdData> adList = new ArrayList<>();

        for (int i = 0; i < srcList.size(); i++) {
            FeedAdData ad = srcList.get(i);

            if (null != ad && null != ad.getImg() && 1 <= ad.getImg().length() &&
                    null != ad.getUrl() && 1 <= ad.getUrl().length() &&
                    null != ad.getUrl() && 1 <= ad.getUrl().length()) {
                // A scene id of "0" matches every scene. Any other value must equal sceneId
                // exactly.
                if (!"0".equals(ad.getSceneId())) {
                    if (sceneId.equals(ad.getSceneId()))
                        adList.add(ad);
                } else
                    adList.add(ad);
            }
        }

        return 1 <= adList.size() ? adList : null;
    }

    //与srcList 可能为同一个
    private FeedAdData nextAd(List<FeedAdData> srcList) {
        // Rotates through the list with adIndex, which persists across refreshes while the
        // filtered list is rebuilt each time. An index out of range, for example after the list
        // shrank, wraps to 0. Example with 3 ads: successive calls return ads 0, 1, 2, then 0
        // again.
        if (null == srcList || 1 > srcList.size())
            return null;

        if (adIndex < 0 || adIndex >= srcList.size())
            adIndex = 0;

        FeedAdData item = srcList.get(adIndex);

        ++adIndex;

        return item;
    }

    /**
     * Wraps an ad as a one-picture recommend item flagged as an advertisement. The ad url becomes
     * its routing path, and its type comes from the ratio of the placeholder picture: scale 2
     * (3×4) gives 3, scale 3 (4×3) gives 2, and anything else gives 1.
     */
    private BaseMultiItemData toAdItem(FeedAdData ad) {
        if (null == ad)
            return null;

        RecommendImageItemData pic = toImageItem(ad);
        if (null == pic)
            return null;

        // Raw constructor: the new item has only its picture list set, and no id or user.
        RecommendItemData<List<RecommendImageItemData>, MemberUserData> data = new RecommendItemData();

        List<RecommendImageItemData> pics = new ArrayList<>();
        pics.add(pic);
        data.setPics(pics);

        return BaseMultiItemData.getBaseData().
                setRecommendData(data).
                setAdvertisement(true).
                setRoutingPath(ad.getUrl()).
                setItemType(getImageItemType(pic));
    }

    //将图片比例限定在：1*1，3*4，4*3
    private RecommendImageItemData toImageItem(FeedAdData ad) {
        if (null == ad)
            return null;

        // The size starts at 1×1 so that an unknown imgscaleType still yields a square picture of
        // type 1. Only the ratio matters here, not the pixel size.
        RecommendImageItemData itemData = new RecommendImageItemData();
        itemData.setWidth(1);
        itemData.setHeight(1);
        if (1 == ad.getImgscaleType()) {
            itemData.setWidth(1);
            itemData.setHeight(1);
        }
        if (2 == ad.getImgscaleType()) {
            itemData.setWidth(3);
            itemData.setHeight(4);
        }
        if (3 == ad.getImgscaleType()) {
            itemData.setWidth(4);
            itemData.setHeight(3);
        }

        itemData.setPath(ad.getImg());

        return itemData;
    }

    /**
     * Adds at most one ad to a refresh page on the home page, taken from the cached feed ad list
     * after filterAds and chosen in turn by nextAd.
     */
    private void insertAds(List<BaseMultiItemData> items, boolean isRefresh) {
        //仅首页刷新时插入广告
        if (!isHome || !isRefresh)
            return;

        if (null == items || 1 > items.size())
            return;

        if (null == sceneId || 1 > sceneId.length()) {
            return;
        }

        // The list is re-filtered on every refresh, so a changed sceneId or ad cache takes effect
        // on the next refresh.
        List<FeedAdData> result = SystemConfigCache.getFeedAdList();

        result = filterAds(result);
        if (null == result || 1 > result.size())
            return;

        FeedAdData ad = nextAd(result);
        if (null == ad)
            return;

        BaseMultiItemData itemData = toAdItem(ad);
        insertAd(itemData, items, ad);
    }

    private void insertAd(BaseMultiItemData itemData, List<BaseMultiItemData> items, FeedAdData ad) {
        if (null == itemData || null == items || 1 > items.size() || null == ad)
            return;

        // The ad's position is taken as an absolute value. At or past the end the ad is appended,
        // otherwise it is inserted there. Examples with 10 items: -3 → index 3; 12 → appended.
        int position = Math.abs(ad.getPostion());
        if (position >= items.size()) {
            items.add(itemData);
            return;
        }

        // Math.abs(Integer.MIN_VALUE) stays negative, and this clamp turns it into 0.
        if (0 >= position)
            position = 0;

        items.add(position, itemData);
    }

    /**
     * Renders a page like showItems, but also keeps the last non-empty refresh in cachedItems to
     * reuse when a refresh comes back empty. It fixes the types of the first two items and inserts
     * an ad before handing the list to the adapter. Any exception thrown here goes to
     * showSceneRecommendError.
     */
    @Override
    public void showSceneRecommend(List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>> datas, boolean isRefresh, boolean hasMore) {
        try {
            this.hasMore = hasMore;

            hideRefreshing();

            //Refresh + NoData：提示图片+文字（重新加载）
            //refresh+empty,不清空数据。显示提示界面
            if (!dataLoaded && isRefresh && (null == datas || 1 > datas.size()) &&
                    (null == cachedItems || 1 > cachedItems.size())) {
                // Reached only when the refresh is empty and there is no cached page to fall back
                // on.
                if (null != refreshLayout)
                    refreshLayout.setVisibility(View.INVISIBLE);

                showTips();

                showEmptyState();

                setTipsClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTryAgainClick(v);
                    }
                });

                return;
            }

            //数据非第一次加载
            dataLoaded = true;

            // This local list shadows the field, and it is the list the adapter receives.
            List<BaseMultiItemData> items = toMultiItems(datas);

            //喜欢收藏
            if (isRefresh && (null != datas && 0 < datas.size())) {
                //首次刷新，可能加载失败
                cachedItems.clear();
                // Cached before insertAds, so the cache never holds an ad. It shares item objects
                // with the local list, so fixAdjacentItemTypes also changes the cached types.
                cachedItems.addAll(items);
            }

            // The cache is still updated without views, so a later empty refresh can fall back on
            // it.
            if (null == recyclerView || null == adapter)
                return;

            //刷新为空，使用缓存
            if (isRefresh && 1 > items.size() &&
                    null != cachedItems && 0 < cachedItems.size()) {
                // An empty refresh reuses the cached page instead of clearing the list.
                items.addAll(cachedItems);
            }

            // Runs before insertAds, so it compares the first two feed items and never an ad.
            fixAdjacentItemTypes(items, isRefresh);

            insertAds(items, isRefresh);

            recyclerView.setVisibility(View.VISIBLE);

            //刷新
            if (isRefresh) {
                // Clears the field list before addData so the adapter shows only the new page.
                this.items.clear();

                adapter.addData(items);
                //USER OPERATION:SUCCESS(NOMORE)
                if (hasMore) {
                    adapter.loadMoreComplete();
                }

                if (!hasMore) {
                    adapter.loadMoreEnd(true);
                }

                return;
            }
            //加载更多
            adapter.addData(items);
            if (hasMore) {
                adapter.loadMoreComplete();//展示加载按钮
            }

            if (!hasMore) {
                adapter.loadMoreEnd(false);
            }
        } catch (Exception e) {
            showSceneRecommendError(e);
        }
    }

    /**
     * Does the same reset and full reload as the other retry handlers, for the scene-feed empty
     * state.
     */
    private void onTryAgainClick(View v) {
        if (!NetworkCheck.isClickAllowed(v))
            return;

        dataLoaded = false;

        if (null != refreshLayout) {
            refreshLayout.setVisibility(View.VISIBLE);

            showRefreshing();
        }

        if (null != recyclerView)
            recyclerView.setVisibility(View.INVISIBLE);

        hideTips();

        loadData(true);
    }

    @Override
    public void showSceneRecommendError(Throwable e) {
        // Same tips-or-footer split as showItemsError, but always with the generic error image
        // and text. The error code is added for a MicroException.
        hideRefreshing();

        // With nothing shown yet, the failure takes over the screen. Otherwise only the footer
        // changes.
        if (!dataLoaded) {

            if (null != refreshLayout)
                refreshLayout.setVisibility(View.INVISIBLE);

            showTips();

            setTipsImage(R.drawable.microssm_error_load);

            setTipsText(e instanceof MicroException ?
                            getString(R.string.microssm_error_load_with_error_code, ((MicroException) e).getErrorCode()) :
                            getString(R.string.microssm_error_load),
                    true);

            setTipsClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onErrorViewRetryClick(v);
                }
            });

            return;
        }

        if (null == adapter)
            return;

        adapter.loadMoreFail();
    }

    /**
     * Retry for the scene-feed error view: it resets dataLoaded and reloads from scratch.
     */
    private void onErrorViewRetryClick(View v) {
        if (!NetworkCheck.isClickAllowed(v))
            return;

        dataLoaded = false;

        if (null != refreshLayout) {
            refreshLayout.setVisibility(View.VISIBLE);

            showRefreshing();
        }

        if (null != recyclerView)
            recyclerView.setVisibility(View.INVISIBLE);

        hideTips();

        loadData(true);
    }

    /**
     * Rounds to two decimals so that nearby ratios share a bucket. Example: 0.9374 → 93.74 → 94 →
     * 0.94, which is not below 0.9375 and so gives type 1, while 0.934 → 0.93 gives type 3.
     */
    private float roundRatio(float pRatio) {
        float roundValue = 0;
        roundValue = Math.round(pRatio * 100) * 1.0f / 100;
        return roundValue;
    }

    //相邻两项类型相同时调整第二项类型
    private void fixAdjacentItemTypes(List<BaseMultiItemData> items, boolean isRefresh) {
        //只处理刷新数据
        if (!isRefresh || null == items || 2 > items.size())
            return;

        // When the first two items of a refresh have the same shape, the second item's type is
        // changed so the opening pair differs: 1 becomes 2, and 2 or 3 become 1. An item with no
        // data or no pictures throws here and is caught, which leaves the list unchanged.
        try {
            BaseMultiItemData prevMulti = items.get(0);
            BaseMultiItemData nextMulti = items.get(1);

            List<RecommendImageItemData> prevs = prevMulti.getRecommendData().getPics();
            List<RecommendImageItemData> nexts = nextMulti.getRecommendData().getPics();

            int prevType = getImageItemType(prevs.get(0));
            int nextType = getImageItemType(nexts.get(0));

            if (prevType != nextType)
                return;

            if (2 != nextType && 3 != nextType) {
                nextMulti.setItemType(2);
                return;
            }

            nextMulti.setItemType(1);
        } catch (Throwable e) {
            return;
        }
    }

    //逆向修改列表Item,消除可能的误差
    private void resizeAdjacentPics(List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>> datas, boolean isRefresh) {
        if (!isRefresh || null == datas || 2 > datas.size())
            return;

        // Works on raw data before conversion. If the first two pictures share a shape, the second
        // gets resize values that change its type: a tall or wide picture becomes 504×504 (ratio
        // 1.00, type 1), and a square one becomes 504×378 (ratio 1.33, type 2). Missing pictures
        // throw, are caught and skip the change.
        try {
            List<RecommendImageItemData> prevs = datas.get(0).getPics();
            List<RecommendImageItemData> nexts = datas.get(1).getPics();

            int prevType = getImageItemType(prevs.get(0));
            int nextType = getImageItemType(nexts.get(0));

            if (prevType != nextType)
                return;

            if (3 == nextType || 2 == nextType) {
                nexts.get(0).setHeightResize(504);
                nexts.get(0).setWidthResize(504);
                return;
            }

            nexts.get(0).setHeightResize(378);
            nexts.get(0).setWidthResize(504);
        } catch (Throwable e) {
            return;
        }
    }

    /**
     * Reloads from scratch once, when the page is visible and the user has logged in since
     * onContentInflated. A logout or an unchanged state does nothing.
     */
    private void refreshIfVisible(boolean visibleToUser) {
        if (!visibleToUser)
            return;

        // Nothing can be shown before the views are bound.
        if (null == refreshLayout)
            return;

        //登录,退出
        if (isLoggedIn || !UserInfoUtil.isLogin())
            return;

        //仅刷新一次
        if (refreshedOnVisible)
            return;
        // Set before the reload starts, so a second visible hint or onResume cannot start another.
        refreshedOnVisible = true;

        //重载数据
        hideTips();

        // The old rows are dropped and redrawn before the reload.
        if (null != items)
            items.clear();

        if (null != adapter)
            adapter.notifyDataSetChanged();

        refreshLayout.setVisibility(View.VISIBLE);
        showRefreshing();

        loadData(true);
    }

    @Override
    public void onStop() {
        // A pending delayed reload is cancelled and its spinner hidden, so it cannot fire while
        // stopped.
        super.onStop();

        //清除有可能存在的重试发起
        cancelReload(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // After the login check, reconciles each row with DeleteContentState and LikeState by item
        // id.
        refreshIfVisible(getUserVisibleHint());

        if (null == items || 1 > items.size())
            return;

        // Any deletion, or more than one like change, triggers back-to-top and a full reload. A
        // single like change is applied in place.
        List<RecommendItemData> rds = new ArrayList<>();//删除列表

        boolean changeData = false;//删除or点赞改变
        boolean dataChanged = false;//listData改变
        int likeChangedCount = 0;//点赞改变的条数
        int changedPos = 0;

        // Example of a like change: an item liked with 10 likes that LikeState reports as changed
        // becomes unliked with 9 and is redrawn at its position.
        for (int keyI = 0; keyI < items.size(); keyI++) {
            BaseMultiItemData multiItem = items.get(keyI);
            if (null == multiItem)
                continue;

            RecommendItemData data = multiItem.getRecommendData();
            if (null == data)
                continue;

            //待删除项
            if (DeleteContentState.state().isDelete(data.getId())) {
                // Rows are only collected here and never removed from items. The full reload below
                // replaces them.
                rds.add(data);
                changeData = true;
            }

            //点赞改变
            if (LikeState.state().isChange(data.getId(), data.isLiked())) {
                // likedCount and changedPos keep the last changed row, which is used only when
                // exactly one row changed.
                likeChangedCount++;
                data.setLiked(!data.isLiked());
                if (data.isLiked()) {
                    data.setLikeCount(data.getLikeCount() + 1);
                } else {
                    data.setLikeCount(data.getLikeCount() - 1);
                }
                changedPos = keyI;
                changeData = true;
            }
        }

        //存在删除项
        if (0 < rds.size() && changeData) {
            // changeData is already true whenever rds is non-empty, so any deletion forces the
            // reload.
            dataChanged = true;
        }

        //多项点赞改变
        if (1 < likeChangedCount) {
            // With two or more like changes a full reload is used instead of redrawing one
            // position.
            dataChanged = true;
        }

        //触发重新加载
        if (dataChanged) {
            // scheduleContentLoad does nothing without a recyclerView, during a refresh or before
            // data has loaded. The method still returns here, so the in-place like changes stay in
            // the data without a redraw.
            scheduleContentLoad(true);

            return;
        }
        //处理点赞
        if (changeData) {
            //change
            if (null != adapter)
                adapter.refreshNotifyItemChanged(changedPos);
        }
    }

    @Override
    public void onFavouriteClick(int pos, boolean isAdd) {
        // pos is passed on unchanged to the presenter's like or unlike call.
        if (isAdd) {
            ((RecommendPresenter) getPresenter()).addLike(pos);
        } else {
            ((RecommendPresenter) getPresenter()).removeLike(pos);
        }
    }

    @Override
    public void showTips() {
        // The NestedScrollView is shown before the base class shows the tips.
        setNestedScrollVisible(true);

        super.showTips();
    }

    @Override
    public void hideTips() {
        super.hideTips();

        // The base class hides the tips first, then the NestedScrollView is removed from layout
        // with GONE.
        setNestedScrollVisible(false);
    }

    //内容不足可见高度时居中显示
    private void adjustScrollPadding() {
        // Posts one pass on the tips layout so that its measured height is known. When the tips
        // are shorter than visibleHeight, the scroll view gets top padding of half the difference,
        // then the first load starts. Example: visibleHeight 1000, tips height 400 → top padding
        // 300.
        if (null == getTipsLayout())
            return;

        // Prevents a second pass while one is pending or already done.
        if (null != paddingRunnable)
            return;

        if (null == nestedScrollView)
            return;

        paddingRunnable = new Runnable() {
            @Override
            public void run() {
                if (null == getTipsLayout())
                    return;

                // Top padding only. When the tips are as tall as visibleHeight or taller, the
                // padding is left unchanged.
                if (visibleHeight > getTipsLayout().getHeight())
                    nestedScrollView.setPadding(0, (visibleHeight - getTipsLayout().getHeight()) / 2, 0, 0);

                loadInitialData();
            }
        };

        // Posting defers the run until after layout, when getHeight returns the measured size.
        getTipsLayout().post(paddingRunnable);
    }

    /**
     * The listener's finish() is called when a back-to-top completes. onDestroyView clears it.
     */
    public void setBackToTopListener(BackToTopCompleteListener listener) {
        this.backToTopListener = listener;
    }

    @Override
    public void onDestroyView() {
        // The pending scroll callback is removed while recyclerView is still referenced, since it
        // is set to null below.
        if (null != recyclerView && null != scrollToTopRunnable) {
            recyclerView.removeCallbacks(scrollToTopRunnable);
        }

        super.onDestroyView();

        //dispose view
        cancelReload(true);
        // Removing paddingRunnable keeps the first load from firing after the view is gone.
        // Setting it to null lets a new view post its own pass.
        if (null != getTipsLayout())
            getTipsLayout().removeCallbacks(paddingRunnable);

        paddingRunnable = null;
        scrollToTopRunnable = null;

        // Set to null only after cancelReload has run, so the retry callback could still be
        // removed from it.
        recyclerView = null;

        retryRunnable = null;

        backToTopListener = null;
    }

    @Override
    public void onComplete() {
        // Smooth back-to-top followed by a reload, rather than jumping straight to the top.
        scheduleContentLoad(false);
    }

    private boolean isAtTop() {
        // A null view counts as at the top. canScrollVertically(-1) returning false means there is
        // nothing above.
        return null == recyclerView ? true : !recyclerView.canScrollVertically(-1);
    }

    // 返回顶部
    private void scheduleContentLoad(boolean isImmediately2OnBackHeader) {
        // Skipped without a view, while a refresh is already running, or before any data has
        // loaded.
        if (null == recyclerView || refreshing || !dataLoaded)
            return;

        // Any pending run is removed so that repeated calls leave just one post.
        if (null != scrollToTopRunnable) {
            recyclerView.removeCallbacks(scrollToTopRunnable);
        }

        scrollImmediately = isImmediately2OnBackHeader;
        if (null == scrollToTopRunnable) {
            // When run: if already at the top, it finishes the listener, shows the spinner and
            // schedules the delayed reload. In immediate mode it jumps to row 0 and does the same.
            // Otherwise it starts a smooth scroll and leaves the reload to the scroll listener's
            // IDLE state.
            scrollToTopRunnable = new Runnable() {
                @Override
                public void run() {
                    if (isAtTop()) {
                        if (null != backToTopListener) {
                            backToTopListener.finish();
                        }

                        showRefreshing();
                        scheduleReload();

                        return;
                    }

                    if (scrollImmediately) {
                        if (null != backToTopListener) {
                            backToTopListener.finish();
                        }
                        recyclerView.scrollToPosition(0);

                        showRefreshing();
                        scheduleReload();

                        return;
                    }

                    // Marks the smooth scroll so the IDLE handler knows to finish it. A drag
                    // clears the mark and abandons the reload.
                    scrollingToTop = true;

                    recyclerView.smoothScrollToPosition(0);
                }
            };
        }

        recyclerView.post(scrollToTopRunnable);
    }

    //打开详情页
    private void onItemClick2(int position) {
        // Same isClickAllowed gate as the retry buttons.
        if (!NetworkCheck.isClickAllowed(recyclerView))
            return;

        // position indexes items directly. An out-of-range index or any other exception is
        // swallowed, and the click is ignored.
        try {
            BaseMultiItemData multiData = items.get(position);
            if (null == multiData)
                return;

            //----------广告:跳转相应页面----------
            if (multiData.isAdvertisement()) {
                // Ads navigate to their routing url and skip click reporting and detail routes.
                Router.navigate(multiData.getRoutingPath());
                return;
            }

            RecommendItemData data = multiData.getRecommendData();
            if (null == data)
                return;

            if (null != adapter) {
                adapter.reportClick(data);
            }

            //个人主页本人
            if (isMine) {
                // On the user's own page the item opens through the personal route instead.
                AppRouter.openMySingle(data.getId());

                return;
            }

            // isHome is passed along to the detail route.
            AppRouter.openSingleRecommend(data.getId(), isHome);
        } catch (Exception e) {

        }
    }

    /**
     * released true hides the spinner, but only while a delayed reload is pending. scheduleReload
     * passes false so the spinner it has just shown stays up.
     */
    private void cancelReload(boolean released) {
        if (released && retryScheduled) hideRefreshing();
        retryScheduled = false;

        // retryScheduled is cleared even without views, so a stale flag cannot hide a later
        // spinner.
        if (null == recyclerView || null == retryRunnable)
            return;

        recyclerView.removeCallbacks(retryRunnable);
    }

    /**
     * Reloads from scratch after a 300 ms delay. A drag, onStop, a hidden page or view destruction
     * cancels it first.
     */
    private void scheduleReload() {
        if (null == recyclerView) {
            return;
        }

        cancelReload(false);
        retryScheduled = true;

        if (null == retryRunnable) {
            retryRunnable = new Runnable() {
                @Override
                public void run() {
                    retryScheduled = false;
                    // Clearing hasMore turns off the idle-scroll load-more nudge until the new
                    // page reports its own value.
                    hasMore = false;

                    loadData(true);
                }
            };
        }

        recyclerView.postDelayed(retryRunnable, 300);
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        if (null == recyclerView)
            return;

        // Search pages get a top gap equal to the item interval.
        if (isSearch) {
            recyclerView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.microssm_home_item_interval), 0, 0);
        }

        // The scroll listener ties together drag cancellation, completion of a smooth back-to-top,
        // and a manual load-more nudge at the bottom.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                //STATE_DRAGGING
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    //防止重试
                    cancelReload(true);
                    // A user drag also abandons a smooth back-to-top, so the IDLE that follows
                    // will not reload.
                    scrollingToTop = false;
                }
                //STATE_IDLE:返回顶部完成
                if (newState == RecyclerView.SCROLL_STATE_IDLE && scrollingToTop) {
                    // Cleared before the reload so that the next IDLE does not start another.
                    scrollingToTop = false;

                    if (null != backToTopListener) {
                        backToTopListener.finish();
                    }

                    showRefreshing();
                    scheduleReload();
                }

                //STATE_IDLE && hasMore && Last pos Visible
                if (newState == RecyclerView.SCROLL_STATE_IDLE && null != adapter && hasMore && canLoadMore(recyclerView, newState)) {
                    // A manual trigger for when the list settles at the bottom with more pages, in
                    // addition to the adapter's own load-more listener.
                    adapter.notifyLoadMoreToLoading();
                }
            }
        });

        // Built on the items field, before any data exists. Loads fill it through addData.
        adapter = new RecommendAdapter(items, getImageSizeType(), displayState, this);

        //分栏点 && 社区
        if (0 == contentType && !isSearch && isHome) {
            if (null == sceneId || 1 > sceneId.length())
                sceneId = "1";

            // Only the home scene feed gets a scene id, using the same "1" fallback as loadData.
            adapter.initWithScene(sceneId);
        }

        // Route choices for row clicks made inside the adapter follow the same isMine and isHome
        // flags as onItemClick2.
        adapter.setUseMemberRoute(isMine);
        adapter.setOpenInDetail(isHome);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onItemClick2(position);
            }
        });
        // The item animation set next plays only the first time each row appears.
        adapter.isFirstOnly(true);
        //Animation
        adapter.openLoadAnimation(new AlphaInAnimation());
        //Loadmore
        adapter.setLoadMoreView(new LoadMoreView3());

        // Two vertical columns. GAP_HANDLING_NONE stops items from shifting between columns after
        // layout.
        StaggeredGridLayoutManager layoutManager =
                new CustomStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // 关闭 item 移位时候调整相应 layout 的动画
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

        recyclerView.addItemDecoration(new SpacingDecoration(getResources().getDimensionPixelSize(R.dimen.microssm_home_item_interval), false));

        recyclerView.setAdapter(adapter);

        // Registered after setAdapter and bound to this recyclerView. It requests the next page
        // with isRefresh false.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);
    }

    private boolean canLoadMore(@NonNull RecyclerView recyclerView, int newState) {
        return DisplayUtil.isAtBottom(recyclerView, newState);
    }

    /**
     * isRefresh false leaves dataLoaded set, so a failure goes to the footer instead of the tips
     * view.
     */
    private void loadMore() {
        loadData(false);
    }

    //根据屏幕尺寸选择网格项图片尺寸
    private ImageSizeType getImageSizeType() {
        // Without an activity the normal size is used.
        FragmentActivity activity = getActivity();
        if (null == activity)
            return ImageSizeType.RESIZE_FORMAT_WEBP_NORMAL;

        // Integer maths: big when (screenWidth + 120) / 2 exceeds 540. Examples: width 1080 → 600
        // → big; width 960 → 540 → normal.
        return 540 < (DisplayUtil.getScreenWidth(activity) + 120) / 2 ?
                ImageSizeType.RESIZE_FORMAT_WEBP_BIG : ImageSizeType.RESIZE_FORMAT_WEBP_NORMAL;
    }

    //喜欢与收藏TAB点击逻辑
    private void setupTabs(final TextView likedView, final TextView favView, final boolean isRight) {
        // Wires likedView as one tab of a pair. Tapping an unselected tab selects it, deselects
        // the other, moves the highlight background, sets isLiked to isRight and reloads from
        // scratch. bindTipsViews calls this twice with the views swapped, so the liked tab sets
        // isLiked true and the favourite tab sets it false.
        if (null == likedView || null == favView)
            return;

        likedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkCheck.isClickAllowed(v))
                    return;

                // Tapping the tab that is already selected does nothing, so no reload starts.
                if (likedView.isSelected())
                    return;

                likedView.setSelected(true);
                favView.setSelected(false);

                hideTips();

                if (null != refreshLayout) {
                    refreshLayout.setVisibility(View.VISIBLE);
                    refreshEnabled = true;
                    refreshLayout.setEnabled(refreshEnabled);
                    showRefreshing();
                }

                if (null != recyclerView) {
                    recyclerView.setVisibility(View.INVISIBLE);
                }

                // Must be set before loadData, which reads isLiked to choose the list.
                isLiked = isRight;

                likedView.setBackgroundResource(R.drawable.microssm_personal_liked_or_fav_bg);

                favView.setBackground(null);

                loadData(true);
            }
        });
    }

    @Override
    public void onUnlikeFailed(Throwable e) {
    }

    @Override
    public void onLikeAddFailed(Throwable e) {

    }

    @Override
    public void showUnliked() {

    }

    @Override
    public void showLiked() {

    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden scroll view takes up no space.
     */
    private void setNestedScrollVisible(boolean enabled) {
        if (null == nestedScrollView)
            return;

        nestedScrollView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    private void setupRefreshLayout(CustomRefreshLayout refreshLayout) {
        if (null == refreshLayout)
            return;

        // The pull gesture clears hasMore and reloads. loadData(true) resets dataLoaded.
        refreshLayout.enableCustomBehavior();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing hasMore stops the idle-scroll load-more nudge during the refresh.
                hasMore = false;

                loadData(true);
            }
        });
    }

    /**
     * The refreshing flag only changes when the layout exists, so without views
     * scheduleContentLoad is not blocked.
     */
    private void showRefreshing() {
        if (null != refreshLayout) {
            refreshing = true;
            refreshLayout.setRefreshing(true);
        }
    }

    /**
     * Does nothing without a layout, in which case refreshing also stays unchanged.
     */
    private void hideRefreshing() {
        if (null == refreshLayout)
            return;

        // The flag is cleared even when the spinner is already stopped.
        refreshing = false;

        if (!refreshLayout.isRefreshing())
            return;

        refreshLayout.setRefreshing(false);
    }

    private void bindTipsViews(View parent) {
        if (null == parent)
            return;

        // The scroll view starts visible, matching a screen that shows tips or a spinner before
        // the first result.
        nestedScrollView = parent.findViewById(R.id.microssm_id_nestedscrollview);
        setNestedScrollVisible(true);

        TextView likedView = parent.findViewById(R.id.microssm_id_personal_liked);
        TextView favView = parent.findViewById(R.id.microssm_id_personal_fav);

        // The second call swaps the views, so each tab deselects the other. Either view may be
        // null, and setupTabs then returns early.
        setupTabs(likedView, favView, true);
        setupTabs(favView, likedView, false);

        // The liked tab starts selected, matching isLiked's initial true.
        if (null != likedView)
            likedView.setSelected(true);

        // Both views are looked up before setup. setupRefreshLayout and setupRecyclerView return
        // early when a view is missing from the layout.
        refreshLayout = parent.findViewById(R.id.microssm_id_pullrefresh);
        recyclerView = parent.findViewById(R.id.microssm_id_recyclerview);

        setupRefreshLayout(refreshLayout);
        setupRecyclerView(recyclerView);

        //启动后首次加载
        if (null != refreshLayout && !isSearch) {
            // The first load of a non-search page starts with the spinner already showing.
            showRefreshing();
        }

        // A search that arrived before the views existed also gets its spinner here, before
        // loadInitialData runs it.
        if (null != refreshLayout && searchPending && isSearch) {
            showRefreshing();
        }
    }
}
